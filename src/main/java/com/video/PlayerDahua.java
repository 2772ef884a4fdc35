/*
 * Connects to a camera device through the network SDK (INetSDK) and draws its video on a
 * SurfaceView through the play SDK (IPlaySDK), for live preview, time-ranged playback, recording
 * lists, still capture and pan-tilt movement. live, playback and getRecordFile each log in lazily
 * when mLogId is 0 and then reuse that session. The network SDK pushes stream bytes into callbacks
 * that feed the single play port mPort, which live preview and playback share. Status text reaches
 * the caller's Handler through messageFeedback. stopLive or stopPlayBack closes the port's stream,
 * and logout ends the session.
 */
package com.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.CB_fHaveReConnect;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fRealDataCallBackEx;
import com.company.NetSDK.CB_fSubDisConnect;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.company.NetSDK.NET_PARAM;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayerDahua {

    private static final String TAG = "showVideoMjk-dahua";
    /**
     * Handed to INetSDK.Init in login; its invoke body is empty, so a disconnection produces no
     * action in this class.
     */
    private DeviceDisConnect disConnect = new DeviceDisConnect();	// 设备断线回调实例
    private NET_PARAM stNetParam = new NET_PARAM(); 				// 网络延时参数设置
    private DeviceReConnect reConnect = new DeviceReConnect();		// 设备重连回调实例
    /**
     * Zero means no session or no live stream. login sets mLogId and logout clears it only when
     * Logout succeeds; live sets mPlayId and stopLive clears it.
     */
    private long mLogId, mPlayId;	// 登录callback Id，取流callback Id
    /**
     * Non-zero while a playback started by playback() is active; stopPlayBack resets it, and the
     * end-of-download callback checks it so that callback skips the stop once it is zero.
     */
    private long mPlaybackId;	//远程回放的ID
    private DeviceSubDisConnect subDisConnect = new DeviceSubDisConnect();
    private Test_CB_fMessageCallBack test_cb_fMessageCallBack = new Test_CB_fMessageCallBack();
    private NET_DEVICEINFO deviceInfo = new NET_DEVICEINFO();
    private Integer error = new Integer(0);
    private Handler handler;
    /**
     * Play-library port shared by live preview, playback and capturePicture; the two-argument
     * constructor leaves it at 0, which capturePicture treats as no port.
     */
    private int mPort = 0;//播放句柄
    private SurfaceView surfaceView;
    /**
     * Created on every login attempt, so it exists whenever mLogId is non-zero, which startMove
     * and stopMove rely on after their mLogId check.
     */
    private DahuaControl dahuaControl;

    /**
     * Keeps the given surface but requests no play port, so mPort stays 0 with this constructor.
     */
    public PlayerDahua(SurfaceView sfv, Handler handler){
        this.surfaceView = sfv;
        this.handler = handler;
    }

    /**
     * Requests a free play port; live and playback pass surfaceView to PLAYPlay, so
     * initSurfaceView supplies the surface for an instance built this way.
     */
    public PlayerDahua(Handler handler){
        this.handler = handler;
        mPort = IPlaySDK.PLAYGetFreePort();
    }


    /**
     * A null view is ignored and any earlier surface stays; otherwise the view is bound to mPort.
     */
    public void initSurfaceView(SurfaceView sv){
        if(sv == null) return;
        surfaceView = sv;
        IPlaySDK.InitSurface(mPort, surfaceView);
    }

    /**
     * 登录监控设备
     */
    private void login(String ip , int port , String account , String pwd){

        // The library load, Init, timeouts and callback registration run on every login attempt,
        // i.e. each time a public method finds mLogId at 0.
        INetSDK.LoadLibrarys();
        // 设置断线回调函数，返回设备SDK环境的初始化是否成功
        INetSDK.Init(disConnect);
        //设置连接超时时间和连接尝试次数
        INetSDK.SetConnectTime(4000, 2);

        //设置更多网络参数
        stNetParam.nWaittime = 10000; //等待设备返回超时时间
        stNetParam.nSearchRecordTime = 10000; //按时间查询录像的超时时间
        // Applies the two 10000 ms timeouts set just above.
        INetSDK.SetNetworkParam(stNetParam);

        //  设置断线重连回调函数
        INetSDK.SetAutoReconnect(reConnect);
        // Registers the sub-connection and device-message handlers; neither acts on its arguments
        // beyond returning.
        INetSDK.SetSubconnCallBack(subDisConnect);
        INetSDK.SetDVRMessCallBack(test_cb_fMessageCallBack);

        // 注册设备
        mLogId = INetSDK.LoginEx(ip,port,account,pwd,20, null, deviceInfo, error);

        dahuaControl = new DahuaControl();

        // A zero handle means login failed: the Handler gets the failure text and mLogId stays 0,
        // so the next call tries to log in again.
        if(mLogId == 0){
            Log.e(TAG, "登录失败，错误码：" + INetSDK.GetLastError());
            messageFeedback("连接设备失败");
        }
    }

    /************************** 播放视频 ************************************/
    /**
     * @param type 码流类型
     * @param channel 通道号
     */
    public void live(String ip, int port, String account, String pwd, int type, int channel){

        // Logs in only when no session exists; an existing session is reused even if ip, port or
        // credentials differ from the ones it was opened with.
        if(mLogId == 0){
            login(ip, port, account, pwd);
        }
        // Checked again because login may have failed and left mLogId at 0.
        if(mLogId != 0){
            // 设置监控预览回调函数
        mPlayId = INetSDK.RealPlayEx(mLogId, channel, type);
        if(mPlayId == 0){
            Log.e(TAG, "实时预览失败，错误码：" + INetSDK.GetLastError());
            messageFeedback("实时预览失败");
        }else{
            boolean isOpenStreamSuccess = false;
            boolean isPlaySuccess = false;
            // 打开码流
            if (IPlaySDK.PLAYOpenStream(mPort, null, 0, 2 * 1024 * 1024) != 0){
                isOpenStreamSuccess = true;
            }

            if(isOpenStreamSuccess) {
                // 播放视频
                if (IPlaySDK.PLAYPlay(mPort, surfaceView) != 0){
                    isPlaySuccess = true;
                }
                if(isPlaySuccess){   // 打开声音
                    IPlaySDK.PLAYPlaySoundShare(mPort);
                    // The callback is bound to the current mPort and forwards type-0 data to it;
                    // registering it on mPlayId connects the live stream's bytes to the opened
                    // port.
                    TestRealDataCallBackEx d2 = new TestRealDataCallBackEx(mPort);
                    TestVideoDataCallBack demux = new TestVideoDataCallBack(m_Fout);
                    INetSDK.SetRealDataCallBackEx(mPlayId, d2, 1);
                }else{
                    IPlaySDK.PLAYCloseStream(mPort);
                    Log.e(TAG, "实时预览失败，调用IPlaySDK.PLAYPlay接口失败");
                    messageFeedback("实时预览失败");
                }
            }else{
                Log.e(TAG, "实时预览失败，调用IPlaySDK.PLAYOpenStream接口失败");
                messageFeedback("实时预览失败");
            }
        }
       }
    }

    /**
     * 设置回调接口集合
     */
    static FileOutputStream m_Fout;
    /**
     * Data callback given to PlayBackByTimeEx: type-0 data is pushed into mPort, read at call
     * time, and the play library's return value is passed back; other types return 0.
     */
    public class TestfDataCallBack implements CB_fDataCallBack{

        @Override
        public int invoke(long lPlayHandle, int dataType, byte[] bBuffer, int dwBufSize)
        {
            switch (dataType)
            {
                case 0:
                    return IPlaySDK.PLAYInputData(mPort, bBuffer, bBuffer.length);
                default:
                    break;
            }
            return 0;
        }
    }

    //远程回放传输完成的回调
    public class TestDownLoadPosCallBack implements CB_fDownLoadPosCallBack{
        @Override
        public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize)
        {
            Log.i(TAG, "playback total size:" + dwTotalSize);
            // A downloaded size of -1 is taken as the end of the playback transfer.
            if(-1 == dwDownLoadSize)
            {
                // stopPlayBack runs on a new thread rather than inside the SDK callback, and the
                // mPlaybackId check skips it if playback was already stopped.
                new Thread(new Runnable() {
                    @Override
                    public void run(){
                        if(0 != mPlaybackId){
                            stopPlayBack();
                        }
                    }            }).start();
            }
        }
    }


    /**
     * 实时数据回调函数，将码流送入播放库
     *
     * @ClassName TestRealDataCallBackEx
     *
     */
    public class TestRealDataCallBackEx implements CB_fRealDataCallBackEx{
        /**
         * Fixed at construction, so a later change to mPort does not redirect this callback.
         */
        public int port;

        public TestRealDataCallBackEx(int port){
            this.port = port;
        }
        @Override
        public void invoke(long lRealHandle, int type, byte[] buffer,
                           int size, int param) {
            // Only type-0 data is fed in, and the whole array length is passed as the data length
            // rather than the size argument.
            if (type == 0)
            {
                IPlaySDK.PLAYInputData(port, buffer, buffer.length);
            }
        }
    }


    /**
     *  demux音视频分离回调函数
     *
     * @ClassName TestVideoDataCallBack
     */
    public class TestVideoDataCallBack implements IPlaySDKCallBack.fDemuxCBFun{
        public FileOutputStream outputStream;
        public TestVideoDataCallBack(FileOutputStream outputStream){
            this.outputStream = outputStream;
        }

        @Override
        public void invoke(int type, byte[] buf, int size, byte[] audioinfo,
                           int audioinfosize, IPlaySDKCallBack.DEMUX_INFO demux_info, long dwUser) {
            // Writes each callback's audioinfo array to the stream when one is set; an IOException
            // is printed and the callback returns normally.
            try {
                if (outputStream != null) {
                    outputStream.write(audioinfo);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 录像回放
     * @param beginYear 开始时间
     * @param beginMonth
     * @param beginDay
     * @param beginHour
     * @param beginMinute
     * @param beginSecond
     * @param endYear 结束时间
     * @param endMonth
     * @param endDay
     * @param endHour
     * @param endMinute
     * @param endSecond
     * @param mode 回放模式
     */
    public boolean playback(String ip, int port, String account, String pwd, int channel,
                            int beginYear,
                            int beginMonth,
                            int beginDay,
                            int beginHour,
                            int beginMinute,
                            int beginSecond,
                            int endYear,
                            int endMonth,
                            int endDay,
                            int endHour,
                            int endMinute,
                            int endSecond,
                            int mode
    ){

        // Same lazy login as live: an existing session is reused as is.
        if(mLogId == 0){
            login(ip,port,account,pwd);
        }

        if(mLogId != 0){
            NET_TIME beginTime = new NET_TIME();
            NET_TIME endTime = new NET_TIME();

            beginTime.dwYear = beginYear;
            beginTime.dwMonth = beginMonth;
            beginTime.dwDay = beginDay;
            beginTime.dwHour = beginHour;
            beginTime.dwMinute = beginMinute;
            beginTime.dwSecond = beginSecond;

            endTime.dwYear = endYear;
            endTime.dwMonth = endMonth;
            endTime.dwDay = endDay;
            endTime.dwHour = endHour;
            endTime.dwMinute = endMinute;
            endTime.dwSecond = endSecond;
            // Passes the caller's mode under option 6 for this session before the playback
            // request.
            INetSDK.SetDeviceMode(mLogId, 6, mode);

            TestfDataCallBack m_dataCallBack = new TestfDataCallBack();
            TestDownLoadPosCallBack m_pCallback=new TestDownLoadPosCallBack();
            // Requests playback for the time range; the position callback watches for the -1 end
            // marker and the data callback feeds mPort.
            mPlaybackId = INetSDK.PlayBackByTimeEx(mLogId, channel, beginTime, endTime, m_pCallback, m_dataCallBack);

            if(mPlaybackId == 0){
                Log.e(TAG,"远程回放失败，错误码：" + INetSDK.GetLastError());
                messageFeedback("远程回放失败");
                return false;
            }else{
                boolean isOpenStream = false;
                boolean isPlay = false;

                // Resets played time and clears buffers 1 and 3 of the port before it is opened
                // for this playback.
                IPlaySDK.PLAYSetPlayedTimeEx(mPort,0);
                IPlaySDK.PLAYResetBuffer(mPort, 1);
                IPlaySDK.PLAYResetBuffer(mPort, 3); // 清缓冲区数据

                // Same 2,097,152-byte stream buffer as live; the open mode is set right after the
                // open call whatever its result.
                isOpenStream = IPlaySDK.PLAYOpenStream(mPort, null, 0, 2*1024*1024) != 0;
                IPlaySDK.PLAYSetStreamOpenMode(mPort, 1);
                if(isOpenStream){
                    isPlay = IPlaySDK.PLAYPlay(mPort, surfaceView) != 0;
                    if(isPlay){
                        IPlaySDK.PLAYPlaySoundShare(mPort);
                        // A null message object tells the Handler playback started; live sends no
                        // message on success.
                        messageFeedback(null);
                        return true;
                    }else{
                        // Play failed, so the stream opened above is closed and execution falls
                        // through to return false.
                        IPlaySDK.PLAYCloseStream(mPort);
                        Log.e(TAG,"远程回放失败，调用IPlaySDK.PLAYPlay接口失败");
                        messageFeedback("远程回放失败");
                    }
                }else{
                    Log.e(TAG,"远程回放失败，调用IPlaySDK.PLAYOpenStream接口失败");
                    messageFeedback("远程回放失败");
                }
            }
        }

        // Reached when login fails or a play-library step fails.
        return false;
    }

    /**
     * 暂停录像回放
     * @param isPause
     */
    public boolean pausePlayback(boolean isPause){
        // The local player is paused or resumed first; if that call returns 0, false is returned
        // and the network playback is left untouched.
        if(!isPause){
            if(IPlaySDK.PLAYPause(mPort, (short) 1) == 0){return false;}
        }else{
            if(IPlaySDK.PLAYPause(mPort, (short) 0) == 0){return false;}
        }
        // Once the play-library step succeeded, the result is that of the network pause call
        // alone.
        return INetSDK.PausePlayBack(mPlaybackId, !isPause);
    }

    public List<NET_RECORDFILE_INFO> getRecordFile(String ip, int port, String account, String password,
                                            int channel,
                                            int beginYear,
                                            int beginMonth,
                                            int beginDay,
                                            int beginHour,
                                            int beginMinute,
                                            int beginSecond,
                                            int endYear,
                                            int endMonth,
                                            int endDay,
                                            int endHour,
                                            int endMinute,
                                            int endSecond){
        // Stays empty when login or the query fails.
        List<NET_RECORDFILE_INFO>list = new ArrayList<NET_RECORDFILE_INFO>();

        if(mLogId == 0){
            login(ip, port, account, password);
        }

        if(mLogId != 0){
            NET_TIME beginTime = new NET_TIME();
            NET_TIME endTime = new NET_TIME();
            beginTime.dwYear = beginYear;
            beginTime.dwMonth = beginMonth;
            beginTime.dwDay = beginDay;
            beginTime.dwHour = beginHour;
            beginTime.dwMinute = beginMinute;
            beginTime.dwSecond = beginSecond;

            endTime.dwYear = endYear;
            endTime.dwMonth = endMonth;
            endTime.dwDay = endDay;
            endTime.dwHour = endHour;
            endTime.dwMinute = endMinute;
            endTime.dwSecond = endSecond;

            // The query can fill at most these 100 entries, each pre-allocated before the call.
            NET_RECORDFILE_INFO[] recordFiles = new NET_RECORDFILE_INFO[100];
            for(int i = 0; i < recordFiles.length; i++){
                recordFiles[i] = new NET_RECORDFILE_INFO();
            }
            Integer fileCount = new Integer(0);

            // Uses record type 0, the empty string argument and a 10000 ms wait.
            if(INetSDK.QueryRecordFile(mLogId, channel, 0, beginTime, endTime,
                    "", recordFiles, fileCount, 10000, false)){
                // Copies the first fileCount entries; e.g. a count of 3 adds recordFiles[0]
                // through recordFiles[2].
                if(fileCount > 0){
                    for(int i = 0; i < fileCount; i++){
                        list.add(recordFiles[i]);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 停止监控预览
     */
    public void stopLive(){
        // Stops rendering, stops sound, closes the port stream, then stops the network stream;
        // zeroing mPlayId makes a repeat call do nothing.
        if(mPlayId != 0){
            IPlaySDK.PLAYStop(mPort);
            IPlaySDK.PLAYStopSoundShare(mPort);	//关闭所有声音
            IPlaySDK.PLAYStopSound();
            IPlaySDK.PLAYCloseStream(mPort);
            INetSDK.StopRealPlayEx(mPlayId);
            mPlayId = 0; // 重置取流callback Id
            Log.i(TAG, "停止实时预览成功");
        }
    }

    /**
     * 停止回放
     */
    public void stopPlayBack(){
        // Same teardown as stopLive for the playback handle; it also runs on the thread started by
        // the end-of-download callback.
        if(mPlaybackId != 0){
            IPlaySDK.PLAYStop(mPort);
            IPlaySDK.PLAYStopSoundShare(mPort);	//关闭所有声音
            IPlaySDK.PLAYStopSound();
            IPlaySDK.PLAYCloseStream(mPort);
            INetSDK.StopPlayBack(mPlaybackId);
            mPlaybackId = 0; // 重置回放Id
            Log.i(TAG, "停止远程回放成功");
        }
    }

    /**
     * 登出
     */
    public void logout(){
        // mLogId is cleared only when Logout succeeds; on failure it stays set, and later calls
        // keep using it without logging in again.
        if(mLogId != 0){
            // 注销登录
            boolean bLogout = INetSDK.Logout(mLogId);
            if(bLogout)
            {
                mLogId = 0;
                Log.i(TAG, "登出设备成功");
            }else{
                Log.e(TAG, "登出设备失败，错误码：" + INetSDK.GetLastError());
            }
        }
    }

    //截图保存到指定路径，返回是否成功
    public boolean capturePicture(String sFileName){
        // Saves the current frame of mPort to sFileName with 0 as the third argument; a non-zero
        // library return means success.
        if (mPort != 0){
            return IPlaySDK.PLAYCatchPicEx(mPort, sFileName, 0) != 0;
        }
        return false;
    }

    /**
     * This class and the next two are the disconnect, reconnect and sub-disconnect handlers
     * registered in login, all with empty bodies.
     */
    public class DeviceDisConnect implements CB_fDisConnect {

        @Override
        public void invoke(long arg1, String arg2, int arg3) {}
    }

    public class DeviceReConnect implements CB_fHaveReConnect {

        @Override
        public void invoke(long arg1, String arg2, int arg3) {}
    }

    public class DeviceSubDisConnect implements CB_fSubDisConnect {


        @Override
        public void invoke(int arg0, boolean arg1, long arg2, long arg3) {

        }
    }

    /**
     * Every command, including 12295, returns true; that case only casts pStuEvent to
     * DEV_PLAY_RESULT.
     */
    public class Test_CB_fMessageCallBack implements CB_fMessageCallBack{
        @Override
        public boolean invoke(int lCommand, long lLoginID, Object pStuEvent,String pchDVRIP,int nDVRPort)
        {
            switch(lCommand)
            {
                case 12295:

                    DEV_PLAY_RESULT devPlayResult = (DEV_PLAY_RESULT)pStuEvent;

                    break;
                default:
                    break;
            }
            return true;
        }
    }

    // 暂停或继续播放
    public void pauseOrPlay(short code) {
        // Passes code straight to the play library for mPort and leaves network playback running,
        // unlike pausePlayback.
        IPlaySDK.PLAYPause(mPort, code);
    }

    //控制摄像头的旋转
    public void startMove(int direction,int channel) {
        // Does nothing without a session; past this check dahuaControl is known to exist.
        if (mLogId == 0) {
            return;
        }
        // Each matched direction passes (byte)0 and (byte)8 to its PTZ call and logs the boolean
        // result; any other code does nothing.
        switch (direction) {
            case 2://下
                Log.d(TAG, "mjk dahuaControl move down succ: "+dahuaControl.ptzControlDown(mLogId,channel,(byte)0,(byte)8));
                break;
            case 8://上
                Log.d(TAG, "mjk dahuaControl move up succ: "+dahuaControl.ptzControlUp(mLogId,channel,(byte)0,(byte)8));
                break;
            case 4://左
                Log.d(TAG, "mjk dahuaControl move left succ: "+dahuaControl.ptzControlLeft(mLogId,channel,(byte)0,(byte)8));
                break;
            case 6://右
                Log.d(TAG, "mjk dahuaControl move right succ: "+dahuaControl.ptzControlRight(mLogId,channel,(byte)0,(byte)8));
                break;
        }
    }

    public void stopMove(int direction,int channel) {
        if (mLogId == 0) {
            return;
        }
        // Direction codes map to stop arguments 2 to 1, 8 to 0, 4 to 2 and 6 to 3; unmatched codes
        // do nothing.
        switch (direction) {
            case 2://下
                Log.d(TAG, "mjk dahuaControl move down succ: "+dahuaControl.ptzControlStop(mLogId,channel,1));
                break;
            case 8://上
                Log.d(TAG, "mjk dahuaControl move up succ: "+dahuaControl.ptzControlStop(mLogId,channel,0));
                break;
            case 4://左
                Log.d(TAG, "mjk dahuaControl move left succ: "+dahuaControl.ptzControlStop(mLogId,channel,2));
                break;
            case 6://右
                Log.d(TAG, "mjk dahuaControl move right succ: "+dahuaControl.ptzControlStop(mLogId,channel,3));
                break;
        }
    }

    /**
     * 消息反馈通知
     * @param message
     */
    private void messageFeedback(String message){
        // A pooled Message with only obj set, so what stays 0; handler must be non-null, as both
        // constructors take one.
        Message msg = Message.obtain();
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
