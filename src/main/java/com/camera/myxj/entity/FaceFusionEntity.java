/*
 * Holds one fused result image path as a public mutable field.
 */
package com.camera.myxj.entity;

/** 合成结果图地址 */
public class FaceFusionEntity {
    public String path;
}
