/*
 * Builds fixed resource paths under rootPath. The final fields are computed once when the class
 * loads, so later changes to rootPath do not alter them.
 */
package com.mirenor.mclibrary.basic;

/*
*安卓端 定义资源的文件夹的路径
*/
public class ArResourcePaths {

    public static String rootPath = "/sdcard/";

    public static final String beautyDefaultFacePath = rootPath + "ardata/beauty/defaultFace";
    public static final String arFilterInitPath = rootPath + "ardata/arFilterInit";
    //滤镜资源文件的路径
    public static final String filterDirPath = rootPath + "ardata/filter";
    public static final String beautySkinPath = filterDirPath + "/beautySkin.png";

}
