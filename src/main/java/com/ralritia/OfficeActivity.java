/*
 * Shows an image from a URL under optional time, address and description captions, all taken from
 * intent extras. onCreate reads the extras first, then showOffice fills the views, then
 * initListeners wires the back controls.
 */
package com.ralritia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.seldavio.www.R;

public class OfficeActivity extends Activity {
    private String filePath = null;
    private String url, time, address, desc;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_layout);
        url = getIntent().getStringExtra("url");
        time = getIntent().getStringExtra("time");
        address = getIntent().getStringExtra("address");
        desc = getIntent().getStringExtra("desc");
        Log.d("mjkFile",url);
        showOffice();
        initListeners();
    }

    private void initListeners() {
        ImageView backView = (ImageView) findViewById(R.id.office_back);
        TextView backTextView = (TextView) findViewById(R.id.office_back_tv);
        // Both the back icon and its label just finish the activity.
        backView.setOnClickListener(v -> OfficeActivity.this.finish());
        backTextView.setOnClickListener(v -> OfficeActivity.this.finish());
    }

    private void showOffice() {
        ((TextView)findViewById(R.id.view_time)).setText(time);
        ((TextView)findViewById(R.id.view_address)).setText(address);
        ((TextView)findViewById(R.id.view_desc)).setText(desc);
        // The suffix is the text after the last dot, so "a/b.JPG" gives "JPG", and a URL with no
        // dot yields the whole string.
        String suffix = url.substring(url.lastIndexOf(".")+1);
        // The check is case-insensitive, so only png, jpg and gif URLs load through Picasso, and
        // any other suffix only shows a long toast while the image view keeps its layout
        // visibility.
        if (!suffix.toLowerCase().equals("png") && !suffix.toLowerCase().equals("jpg") && !suffix.toLowerCase().equals("gif")){
            //file
            Toast.makeText(this,"图片加载失败",Toast.LENGTH_LONG).show();
        }else {
            //image
            ImageView imageView = (ImageView) findViewById(R.id.office_image_view);
            // The image view is made visible only on this path, just before Picasso loads the URL
            // into it.
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(url).into(imageView);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
