/*
 * Checks external storage when checkSdcardInfo is called and keeps the results in fields read
 * through the getters: whether storage is mounted, its root path, and whether it is full. Until
 * that call the fields keep their defaults: false, false and an empty path. The check also warns
 * the user with a toast when used space reaches 90% or 100%.
 */
package com.solvitro.grid.pub.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * SDCard存储卡类
 *
 */
public class SDCard {
    /**
     * 是否存在SD卡
     */
    private boolean hasStoragecard = false;
    /**
     * 存储空间是否满
     */
    private boolean storageIsFull = false;
    /**
     * SD卡路径
     */
    private String sdcardPath = "";
    private Context context;//上下文

    /**
     * 是否存在SD卡
     * @return 是true;否false
     */
    public boolean isHasStoragecard() {
        return hasStoragecard;
    }

    public void setHasStoragecard(boolean hasStoragecard) {
        this.hasStoragecard = hasStoragecard;
    }

    /**
     * 存储空间是否满
     * @return 是true;否false
     */
    public boolean isStorageIsFull() {
        return storageIsFull;
    }

    public void setStorageIsFull(boolean storageIsFull) {
        this.storageIsFull = storageIsFull;
    }

    /**
     * SD卡路径
     * @return SD卡路径
     */
    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public SDCard(Context context) {
        super();
        this.context = context;
    }

    /**
     * The order inside is required: isExistSDcard fills sdcardPath, and usedSpaceRatio then reads
     * it. This method only ever sets the flags to true, so a later call with more free space does
     * not clear storageIsFull.
     */
    public void checkSdcardInfo() {
        //检测存储卡
        if (isExistSDcard()) {
            hasStoragecard = true;
            //检查sd容量
            double usedRatio = usedSpaceRatio();
            //判断空间
            if (usedRatio >= 0.90 && usedRatio < 1.0) {
                Toast.makeText(context, "存储卡空间不多，请及时清理", Toast.LENGTH_SHORT).show();
            } else if (usedRatio >= 1.0) {
                Toast.makeText(context, "存储卡已满，先处理多余文件", Toast.LENGTH_SHORT).show();
                storageIsFull = true;
            }
        } else {
            Toast.makeText(context, "存储卡不存在,将不能展现附件", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 检测是否存在存储卡
     * @return 是true;否false
     */
    private boolean isExistSDcard() {
        boolean rt = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            // Side effect that usedSpaceRatio depends on; when no media is mounted, the path stays
            // as it was.
            sdcardPath = path.getPath();
            Log.i("SDcardpath is@@@@@@@@", sdcardPath);
            rt = true;
        }
        return rt;
    }

    /**
     * 检测sd卡的已用空间
     * @return  存储卡已用空间的比例(0-1)
     */
    private double usedSpaceRatio() {
        StatFs statfs = new StatFs(sdcardPath);
        long totalblocks = statfs.getBlockCount();
        long availableblocks = statfs.getAvailableBlocks();
        // Used blocks divided by total blocks. Example: total 200 and available 50 gives 150/200 =
        // 0.75.
        return (double) (totalblocks - availableblocks) / ((double) totalblocks);
    }

}
