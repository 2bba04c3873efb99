/*
 * Creates files and directories from path strings and copies an InputStream into a new file.
 * write2SDFromInput makes the directory with createSDDir, creates the file with createSDFile, and
 * then streams the bytes into it.
 */
package com.solvitro.grid.pub.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	
    public File createSDFile(String fileName) throws IOException {
        File file = new File(fileName);
        file.createNewFile();
        return file;
    }

    public File createSDDir(String dirName) {
        File dir = new File(dirName);
        dir.mkdir();
        return dir;
    }

    public boolean isFileExist(String fileName){
        File file = new File(fileName);
        return file.exists();
    }
    
    /**
     * Copies input in 20 KB chunks until read returns no more bytes, then returns the file, or
     * null if any step throws. fileName is appended to path as it is, so path needs a trailing
     * separator.
     */
    public File write2SDFromInput(String path, String fileName,InputStream input) {   
    	File file = null;   
    	OutputStream out = null;   
    	int i = 0;   
    	try {  
    		createSDDir(path);   
    		file = createSDFile(path + fileName);   
    		out = new FileOutputStream(file);   
    		byte[] buffer = new byte[20*1024];   
    		while((i = input.read(buffer)) > 0){  
    			out.write(buffer, 0, i);   
    		}   
    		out.flush();   
    	} catch(Exception e) {   
    		e.printStackTrace();  
    		file = null;
    	} finally {   
    		try {  
    			out.close();  
    		} catch (Exception e) {  
    			e.printStackTrace();  
    		}
    	}  
    	return file;
	}
}
