package com.seldavio.www.util;

/**
 * The backend's answer: a code (0 is success) and its data.
 */
public class ResultCode<T> {

  private int code;
  private T data;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }
}
