/*
 * Installs an APK file and copies bundled assets to files. installApk picks a path by API level:
 * from API 24 it gives the installer a FileProvider content URI with a read grant. Below that it
 * makes the file and each parent directory accessible with chmod, and it starts the installer with
 * a file URI only after those commands complete. copyAsset streams an asset to a path, replacing
 * any file already there, and reports whether the copy finished.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ApkUtil {

	private final static String TAG = "ApkUtil";
	
	public static void installApk(Context context, String apkPath) {
		File file = new File(apkPath);
        if(!file.exists()){
        	Log.e(TAG, "file not exists");
        }
        
        
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the app's package name plus ".bdgame.fileprovider", so a provider
            // must be declared under exactly that name; the read grant added above lets the
            // installer open the URI.
            Uri photoURI = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".bdgame.fileprovider", file);
            intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            chmodAndInstall(context, file);
        }
       
	}
	
	private static void chmodAndInstall(final Context context, final File file) {
		if (file == null) {
			return;
		}
		ArrayList<String> cmdList = new ArrayList<String>();
		// The installer runs in another process and opens the raw file path, so the file and the
		// directories above it must be reachable by other users.
		addChmodCommands(cmdList, file);
		
		if (cmdList.size() > 0) {
            String[] cmds = new String[cmdList.size()];
            for (int i = 0; i < cmdList.size(); i ++) {
                cmds[i] = cmdList.get(i);
                System.out.println(cmdList.get(i));
            }
            // The install intent is started only in the completion callback, so it follows the
            // chmod commands instead of racing them.
            ProcessExecutor.runCommands(cmds, null, 5000L, new ProcessExecutor.CompletionCallback() {
                @Override
                public void onComplete() {
                    startInstallIntent(context, Uri.fromFile(file));
                }
            });
        }
	}
	
	// 为文件及其所有上级目录生成 chmod 命令
	private static void addChmodCommands(ArrayList<String> cmdList, File file) {
		if (file == null) {
			return;
		}
		// Example: for /data/a/f.apk the list becomes "chmod 644 /data/a/f.apk", "chmod 711
		// /data/a", "chmod 711 /data", "chmod 711 /". Directories get 711 so others can pass
		// through them but not list them, and the file gets 644 so others can read it. The
		// recursion ends when getParentFile returns null above the root.
		cmdList.add((file.isDirectory() ? "chmod 711 " : "chmod 644 ") + file.getAbsolutePath());
		addChmodCommands(cmdList, file.getParentFile());
	}
	
	private static void startInstallIntent(Context ctx, Uri location) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(location,"application/vnd.android.package-archive");			
		ctx.startActivity(installIntent);
	}
	
	public static boolean copyAsset(final Context context, String assetFileName, String dstPath) {
		boolean result = false;
        InputStream is = null;
        FileOutputStream os = null;
        try {
        	is = context.getAssets().open(assetFileName);    
        	try {
        		File f = new File(dstPath);
        		if (f.exists()) {
        			f.delete();
        		}
        		f.createNewFile();
        		os = new FileOutputStream(f);
        		
        		 int byteCount=0;   
     			 byte[] buffer=new byte[1024];   
     			 while((byteCount = is.read(buffer)) > 0){
     				 os.write(buffer, 0, byteCount);   
     			 }   
     			  
     			 // The result becomes true only after the whole asset has been written. Any
     			 // exception while opening, creating or writing leaves it false, and errors from
     			 // close are ignored.
     			 result = true;
        	} catch (Exception e) {
        		e.printStackTrace();
        	} finally {
        		if (os != null) {
        			try {
        				os.close();
        			} catch (IOException e1) {
        				
        			}
        		}
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			
        		}
        	}
        }
	
        return result;
	}
}
