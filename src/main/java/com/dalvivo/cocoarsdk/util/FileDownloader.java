/*
 * Downloads a URL to a local file over HttpURLConnection, reporting progress through the optional
 * Callbacks and leaving a numeric reason in errCode when it fails. The download method makes up to
 * three attempts. A non-200 response or an IOException moves on to the next attempt, and the third
 * failure returns false. The cancel method and the progress percentage keep their state across
 * calls to download on the same instance, because nothing resets them.
 */
package com.dalvivo.cocoarsdk.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * 文件下载器
 */
public class FileDownloader {
    
    /**
     * Highest fraction reported so far. The callback is never given a value lower than this.
     */
    private float currentPercent;
    
    /**
     * 错误码
     */
    public int errCode;
    
    private Context context;
    
    public interface Callbacks {
        /**
         * 更新进度
         */
        void updateProgress( float percent );
    }
    
    /**
     * 回调对象
     */
    public Callbacks progress;
    
    public FileDownloader( Context context ) {
        this.context = context;
        
        currentPercent = 0;
    }
    
    /**
     * Set from another caller through cancel(). The read loop checks it before each chunk is
     * written.
     */
    private boolean isCancel;
    
    public void cancel() {
        isCancel = true;
    }
    
    /**
     * 下载
     */
    public boolean download( String urlStr, String path ) {
        /**
         * 根据传入的URL构造一个random
         */
        Random random = new Random();
        // The random number is drawn once, so all three attempts request the same query string.
        String newUrl = urlStr + "?rdm=" + random.nextInt();
        
        // Every path on the third attempt returns. The finally block closes the connection and
        // streams after each attempt, including those that return.
        for( int retryNum = 1; retryNum <= 3; retryNum++ ) {
            HttpURLConnection urlConn = null;
            InputStream inputSteam = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL( newUrl );
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestProperty( "User-Agent", "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1" );
                urlConn.setConnectTimeout( 5 * 1000 );
                urlConn.setReadTimeout( 5 * 1000 ); // 设置超时的时间
                urlConn.setDoInput( true );
                // A non-200 status goes straight to the next attempt without opening the output
                // file.
                if( urlConn.getResponseCode() != HttpURLConnection.HTTP_OK ) {
                    if( retryNum == 3 ) {
                        errCode = 5001;
                        return false;
                    } else {
                        continue;
                    }
                }
                inputSteam = urlConn.getInputStream();
                // The target file is opened before the storage check, so a failed check still
                // leaves an empty file at path.
                fos = new FileOutputStream( path );
                long length = urlConn.getContentLength();
                // For a 2,097,152-byte body this passes 2048 + 51200 = 53248 to the check.
                if( !StorageUtil.isSDCardEnough( length / 1024 + 50 * 1024 ) ) {
                    errCode = 5002;
                    return false;
                }
                int size;
                long total = 0;
                byte[] buffer = new byte[1024 * 1024];
                while( ( size = inputSteam.read( buffer ) ) != -1 ) {
                    // Returning here leaves the bytes already written at path and does not change
                    // errCode.
                    if( isCancel )
                        return false;
                    fos.write( buffer, 0, size );
                    total += size;
                    if( progress != null ) {
                        // At 524,288 of 2,097,152 bytes this gives 0.25. If the server sends no
                        // length, getContentLength gives -1, the ratio is negative, and the
                        // callback keeps receiving currentPercent.
                        float percent = (float) total / (float) length;
                        if( percent > currentPercent ) {
                            progress.updateProgress( percent );
                            currentPercent = percent;
                        } else {
                            progress.updateProgress( currentPercent );
                        }
                    }
                }
                return true;
            } catch( IOException e ) {
                errCode = 5003;
                e.printStackTrace();
                // The code set just above is replaced, depending on whether AppUtil reports a
                // connection.
                if( AppUtil.isConnected( context ) ) {
                    errCode = 5001;
                } else {
                    errCode = 5004;
                }
                if( retryNum == 3 ) {
                    return false;
                }
            } finally {
                if( urlConn != null )
                    urlConn.disconnect();
                if( inputSteam != null )
                    try {
                        inputSteam.close();
                    } catch( IOException e ) {
                        e.printStackTrace();
                    }
                if( fos != null )
                    try {
                        fos.close();
                    } catch( IOException e ) {
                        e.printStackTrace();
                    }
            }
        }
        return false;
    }
    
}
