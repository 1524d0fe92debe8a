package com.dalvivo.cocoarsdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * FileUtil
 */

public class FileUtil {
    
    private static final String FILENAME_REGEX = "^[^\\/?\"*:<>\\\u0005]{1,255}$";
    /**
     * Byte
     */
    public static final long KB = 1024L;
    public static final long MB = 1048576L;
    public static final long GB = 1073741824L;
    
    public FileUtil() {
    }
    
    public static boolean copyFile( String fromFile, String toFile ) {
        
        FileInputStream in = null;
        FileOutputStream out = null;
        File des = new File( toFile );
        try {
            if( !des.exists() ) {
                createFile( des.getAbsolutePath() );
            }
            
            in = new FileInputStream( fromFile );
            out = new FileOutputStream( des );
            int size;
            byte[] buffer = new byte[1024];
            while( ( size = in.read( buffer ) ) != -1 ) {
                out.write( buffer, 0, size );
            }
            out.flush();
            
        } catch( FileNotFoundException e ) {
            throw new RuntimeException( "FileNotFoundException occurred. ", e );
        } catch( IOException e ) {
            throw new RuntimeException( "IOException occurred. ", e );
        } finally {
            if( out != null ) {
                try {
                    out.close();
                } catch( IOException e ) {
                    throw new RuntimeException( "IOException occurred. ", e );
                }
            }
            if( in != null ) {
                try {
                    in.close();
                } catch( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        
        return true;
    }
    
    public static boolean createFile( String filePath ) {
        File f = new File( filePath );
        if( !f.exists() ) {
            try {
                return f.createNewFile();
            } catch( IOException e ) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }
    
    public static boolean createFold( String path ) {
        
        File file = new File( path );
        if( !file.exists() ) {
            return file.mkdirs();
        }
        return true;
    }
    
    public static void deleteFile( String absolutePath ) {
        if( TextUtils.isEmpty( absolutePath ) ) {
            return;
        }
        File file = new File( absolutePath );
        if( file.exists() ) {
            deleteFileSafely( file );
        }
    }
    
    public static void deleteFileFromMediaStore( final ContentResolver contentResolver, File file ) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch( IOException e ) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri( "external" );
        int result = contentResolver.delete( uri, MediaStore.Images.Media.DATA + "=?", new String[]{canonicalPath} );
        if( result == 0 ) {
            final String absolutePath = file.getAbsolutePath();
            if( !absolutePath.equals( canonicalPath ) ) {
                contentResolver.delete( uri, MediaStore.Images.Media.DATA + "=?", new String[]{absolutePath} );
            }
        }
    }
    
    public static boolean deleteFileSafely( File file ) {
        File tmp;
        if( file != null ) {
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            tmp = new File( tmpPath );
            file.renameTo( tmp );
            return tmp.delete();
        }
        return false;
    }
    
    public static void deleteFiles( List<String> srcList ) {
        for( String src : srcList ) {
            if( TextUtils.isEmpty( src ) ) {
                continue;
            }
            File file = new File( src );
            if( file.exists() ) {
                deleteFileSafely( file );
            }
        }
    }
    
    public static void deleteFilesInFolder( String absolutePath ) {
        if( TextUtils.isEmpty( absolutePath ) ) {
            return;
        }
        File file = new File( absolutePath );
        if( file.isDirectory() ) {
            String[] children = file.list();
            if( children != null ) {
                for( String child : children ) {
                    deleteFold( file.getPath() + File.separator + child );
                }
            }
        }
    }
    
    public static void deleteFold( String path ) {
        
        File file = new File( path );
        if( file.exists() ) {
            if( !file.isFile() ) {
                String[] tempList = file.list();
                if( tempList != null ) {
                    for( int i = 0; i < tempList.length; i++ ) {
                        deleteFold( file.getPath() + File.separator + tempList[i] );
                    }
                }
            }
            deleteFileSafely( file );
        }
    }
    
    public static ArrayList<String> getFilePathList( String filePath ) {
        ArrayList<String> pathList = new ArrayList<>();
        File[] root_files = new File( filePath ).listFiles();
        if( root_files == null ) {
            return null;
        }
        for( File f : root_files ) {
            if( f.isDirectory() ) {
                ArrayList<String> files = getFilePathList( f.getAbsolutePath() );
                if( files != null ) {
                    pathList.addAll( files );
                }
            }
            pathList.add( f.getAbsolutePath() );
        }
        
        return pathList;
    }
    
    public static String getFileSize( File f ) {
        long size;
        String fileSize;
        try {
            size = getFolderSize( f );
            if( size >= GB ) {
                fileSize = String.format( "%.2f GB", (double) size / GB );
            } else if( size >= MB ) {
                fileSize = String.format( "%.2f MB", (double) size / MB );
            } else {
                fileSize = String.format( "%.2f KB", (double) size / KB );
            }
        } catch( Exception e ) {
            e.printStackTrace();
            fileSize = "0KB";
        }
        return fileSize;
    }
    
    public static String getFileSizeMB( File f ) {
        long size;
        String fileSize;
        try {
            size = getFolderSize( f );
            if( size < 10 ) {
                fileSize = "0MB";
            } else {
                fileSize = String.format( "%.1f MB", (double) size / MB );
            }
        } catch( Exception e ) {
            e.printStackTrace();
            fileSize = "0MB";
        }
        return fileSize;
    }
    
    private static long getFolderSize( File file ) {
        
        long size = 0;
        if( file.isFile() ) return file.length();
        try {
            File[] fileList = file.listFiles();
            for( int i = 0; i < fileList.length; i++ ) {
                if( fileList[i].isDirectory() ) {
                    size = size + getFolderSize( fileList[i] );
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return size;
    }
    
    public static boolean isExists( String path ) {
        if( TextUtils.isEmpty( path ) ) {
            return false;
        }
        
        return new File( path ).exists();
    }
    
    public static ArrayList<File> listFileSortByModifyTime( ArrayList<File> list ) {
        if( list != null && list.size() > 0 ) {
            Collections.sort( list, new Comparator<File>() {
                // 按文件最后修改时间倒序.
                
                @Override
                public int compare( File file, File newFile ) {
                    if( file.lastModified() < newFile.lastModified() ) {
                        return 1;
                    } else if( file.lastModified() == newFile.lastModified() ) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            } );
            
        }
        return list;
    }
    
    public static boolean moveDirectory( String fromDir, String toDir ) {
        File fromFile = new File( fromDir );
        if( !fromFile.exists() || !fromFile.isDirectory() ) {
            return false;
        }
        
        File toFile = new File( toDir );
        if( !toFile.exists() ) {
            toFile.mkdirs();
        }
        
        File[] files = fromFile.listFiles();
        
        for( File item : files ) {
            if( item.isFile() ) {
                moveFile( item.getAbsolutePath(), toFile.getAbsolutePath() );
            } else if( item.isDirectory() ) {
                moveDirectory( item.getAbsolutePath(), toFile.getAbsolutePath() + File.separator + item.getName() );
            }
        }
        return deleteFileSafely( fromFile );
    }
    
    public static boolean moveFile( String fromFile, String toFile ) {
        File from = new File( fromFile );
        if( !from.exists() || !from.isFile() ) {
            return false;
        }
        
        File toDir = new File( toFile );
        if( !toDir.exists() ) {
            toDir.mkdirs();
        }
        return from.renameTo( new File( toFile + File.separator + from.getName() ) );
    }
    
    public static void notifyDCIM( Context context, String path, boolean isScan ) {
        
        File f = new File( path );
        if( isExists( path ) ) {
            if( f.isDirectory() ) {
                File[] children = f.listFiles();
                for( File child : children ) {
                    if( isScan ) {
                        context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse( "file://" + child.getPath() ) ) );
                    } else {
                        deleteFileFromMediaStore( context.getContentResolver(), child );
                    }
                }
            } else {
                if( isScan ) {
                    context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse( "file://" + path ) ) );
                } else {
                    deleteFileFromMediaStore( context.getContentResolver(), f );
                }
            }
        }
    }
    
    public static void notifyDCIM( Context context, List<String> imageList, boolean isScan ) {
        for( String path : imageList ) {
            if( isScan ) {
                context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse( "file://" + path ) ) );
            } else {
                deleteFileFromMediaStore( context.getContentResolver(), new File( path ) );
            }
        }
        
    }
    
    public static File renameFile( File file, String newName ) {
        File newFile = null;
        // 判断文件名是否有效
        if( newName.matches( FileUtil.FILENAME_REGEX ) ) {
            if( file.isDirectory() ) {
                newFile = new File( file.getParentFile(), newName );
            } else {
                int dot = file.getName().lastIndexOf( '.' );
                String subfix = dot < 0 ? "" : file.getName().substring( dot ); // 后缀
                newName = newName + subfix;
                newFile = new File( file.getParentFile(), newName );
            }
            if( file.renameTo( newFile ) ) {
                return newFile;
            }
        } else {
            return null;
        }
        return null;
    }
}
