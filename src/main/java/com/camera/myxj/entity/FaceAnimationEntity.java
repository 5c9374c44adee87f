/*
 * Holds one result image path as a public, mutable field.
 */
package com.camera.myxj.entity;

/** 结果图地址 */
public class FaceAnimationEntity {
    public String path;
}
