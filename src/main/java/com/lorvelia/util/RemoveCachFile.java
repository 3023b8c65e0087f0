/*
 * Thread that prunes the cached images folder. It deletes files whose names are not in
 * PictruesActivity2.filenames. Then, if ToolUtil.getDirSize reports over 30, it marks up to 80
 * files at the front of the sorted listing for deletion at VM exit.
 */
package com.lorvelia.util;

import android.util.Log;

import com.lorvelia.wheredecoration.PictruesActivity2;

import java.io.File;
import java.util.Arrays;

/**
 * 删除多余的缓存文件
 */
public class RemoveCachFile extends Thread {

	public RemoveCachFile(){
		
	}
	
	@Override
	public void run() {
		File f = new File("/sdcard/Android/com.lorvelia.wheredecoration/data/cach/images");
		if(f.exists()){
			
			File[] childfiles = f.listFiles();
			//按修改时间排序
			Arrays.sort(childfiles, new LastModifiedFileComparator());
			for(File cf:childfiles){
				Log.i("osme", cf.lastModified()+"");
				if(!PictruesActivity2.filenames.contains(cf.getName())){
					cf.delete();
				}
			}
			double size = ToolUtil.getDirSize(f);
			if(size>30){//超过30 开始删除缓存文件
				 int len = childfiles.length;
				 for(int i = 0 ; i< 80 ;i ++){//退出时删除排在前面的文件
					// The len check keeps the index inside the array when fewer than 80 files were
					// listed.
					if(len>i){
						childfiles[i].deleteOnExit();
					}
				}
			}
			
		}
		super.run();
	}

	
}
