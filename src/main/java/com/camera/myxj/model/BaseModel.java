/*
 * Generic response wrapper whose data field takes the caller's payload type.
 */
package com.camera.myxj.model;

/** 接口返回：状态码、消息、数据 */
public class BaseModel<T> {
    public int code;
    public String message;
    public T data;
}
