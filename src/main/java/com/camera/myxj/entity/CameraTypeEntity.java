/*
 * Plain mutable holder for one type button on the result page; the constructor sets all four
 * fields together.
 */
package com.camera.myxj.entity;

/**
 * 结果页类型按钮：名称、图标、是否选中、类型编号
 */
public class CameraTypeEntity {
    public String name;
    public int icon;
    public boolean isSelect;
    public int type;

    public CameraTypeEntity(String name, int icon, boolean isSelect, int type) {
        this.name = name;
        this.icon = icon;
        this.isSelect = isSelect;
        this.type = type;
    }
}
