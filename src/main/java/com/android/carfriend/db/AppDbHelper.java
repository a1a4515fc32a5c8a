/*
 * Serves read queries from a prebuilt SQLite database shipped in the app's assets, and builds
 * paths to image files unpacked from a bundled zip. init must run before getInstance is used. The
 * private constructor copies the database asset into the app's private database directory and
 * unpacks the images into the external pictures directory, each only when not already present.
 * Queries open a read-only connection lazily and delegate to AppDbUtil, and close drops both
 * cached connections so the next call reopens them.
 */
package com.android.carfriend.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.Parts;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.PartsSeries;
import com.android.carfriend.db.data.Zone;
import com.android.common.lib.util.file.FileUtil;
import com.android.common.lib.util.file.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class AppDbHelper implements IAppDbReader {
	public static final String DB_NAME = "app.db";  //注意不能存放到external storage上
	
	public static final String APP_DIR = "carfriends";											//文件存储路径 
	public static final String APP_CACHE_DIR = "carfriends_cache";								//缓存文件路径 
	public static final String HANDLED_IMAGES_FILE = "handledImages.zip";							//缓存文件路径 
	public static final String HANDLED_BRAND_IMAGE_DIR = "handled_brand_images";				//车图片存储路径
	public static final String HANDLED_PARTS_BRAND_IMAGE_DIR = "handled_parts_brand_images";	//配件图片存储路径
	public static final String HANDLED_PARTS_IMAGE_DIR = "handled_parts_images";				//配件图片存储路径
	/**
	 * Null until init runs; getInstance returns this field as is.
	 */
	private static AppDbHelper instance = null;	
	
	//数据路径
	private String dbPath;
	
	private SQLiteDatabase dbRead;		
	private SQLiteDatabase dbWrite;
	
	private Context context;
	
	/**
	 * Double-checked creation: the first caller builds the instance, including the file copy and
	 * unzip, and later calls with any context change nothing.
	 */
	public static void init(final Context ctx) {
		if (null == instance) {
			synchronized (AppDbHelper.class) {		
				if (null == instance) {
					instance = new AppDbHelper(ctx);
				}
			}
		}
	}
	
	/**
	 * Resetting each handle to null lets getReadableDatabase and getWritableDatabase reopen after
	 * close.
	 */
	public void close() {
		if(dbRead != null) {
			dbRead.close();
			dbRead = null;
		}
		
		if(dbWrite != null) {
			dbWrite.close();
			dbWrite = null;
		}
	}
	
	private AppDbHelper(Context ctx) {
		context = ctx;
		initDb();
		unzipHandledImages();
	}
	
	public static AppDbHelper getInstance() {
		return instance;
	}
	
	/**
	 * Opens dbPath directly instead of through SQLiteOpenHelper, so no schema is created here;
	 * initDb must already have copied the file.
	 */
	protected SQLiteDatabase getReadableDatabase() {
		if (null == dbRead) {
			dbRead =  SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		}
		return dbRead;
	}
	
	/**
	 * A second, read-write handle on the same file, cached separately from the read-only one.
	 */
	protected SQLiteDatabase getWritableDatabase() {
		if (null == dbWrite) {
			dbWrite =  SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return dbWrite;
	}
	@Override
	public List<PartsBrand> getPartsBrandsOnly(int categoryId) {
		return AppDbUtil.getPartsBrandsOnly(getReadableDatabase(), categoryId);
	}
	
	@Override
	public List<PartsBrand> getPartsBrandsOnly() {
		return AppDbUtil.getPartsBrandsOnly(getReadableDatabase());
	}
	
	@Override
	public List<PartsSeries> getPartsSeries(int brandGroupId, int brandId) {
		return AppDbUtil.getPartsSeries(getReadableDatabase(), brandGroupId, brandId);
	}
	
	@Override
	public List<Parts> getParts(int seriesId) {
		return AppDbUtil.getParts(getReadableDatabase(), seriesId);
	}

	@Override
	public List<PartsBrand> getPartsBrands() {
		return AppDbUtil.getPartsBrands(getReadableDatabase());
	}

	@Override
	public PartsBrand getPartsBrand(String name) {
		return AppDbUtil.getPartsBrand(getReadableDatabase(), name);
	}
	
	@Override
	public List<Zone> getZones() {
		return AppDbUtil.getZones(getReadableDatabase());
	}

	@Override
	public List<CarModelBrand> getCarModelBrands() {
		return AppDbUtil.getCarModelBrands(getReadableDatabase());
	}

	@Override
	public CarModelBrand getCarModelBrand(String brandName) {		
		return AppDbUtil.getCarModelBrand(getReadableDatabase(), brandName);
	}

	@Override
	public List<CarModel> getCarModels(long brandId) {
		return AppDbUtil.getCarModels(getReadableDatabase(), brandId);
	}

	public void initDb() {
		dbPath = context.getDir("database", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + DB_NAME;
		File fdb = new File(dbPath); 
		// A missing or zero-length file is replaced by the asset copy; an existing non-empty file
		// is kept, so a newer asset is not copied over it.
		if (!fdb.exists() || 0 == fdb.length()) {
			try {
				InputStream is = context.getAssets().open(DB_NAME);
				FileOutputStream fos = new FileOutputStream(fdb);
				FileUtil.writeToOutputStream(fos, is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void unzipHandledImages() {
		// The zip is staged in the cache folder under the external pictures directory before
		// unpacking.
		String tmpDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + APP_CACHE_DIR;  
		File tDir = new File(tmpDir);
		if (!tDir.exists()) {
			tDir.mkdirs();
		}
		String tmpPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + APP_CACHE_DIR
				+ File.separator + HANDLED_IMAGES_FILE;
		File fImages = new File(tmpPath); 
		if (!fImages.exists() || 0 == fImages.length()) {
			try {
				InputStream is = context.getAssets().open(HANDLED_IMAGES_FILE);
				FileOutputStream fos = new FileOutputStream(fImages);
				FileUtil.writeToOutputStream(fos, is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File unzipDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + APP_DIR);  
		if (!unzipDir.exists()) {
			unzipDir.mkdirs();
		}
		// Unpacks only into an empty folder, so images already there are never overwritten; the
		// staged zip is deleted either way and is copied again from assets on the next start.
		if (unzipDir.listFiles().length == 0){
			ZipUtils.Unzip(fImages.getAbsolutePath(), unzipDir.getAbsolutePath());
		}
		FileUtil.deleteFile(fImages);
	}
	
	/**
	 * Image paths are built on the same external pictures root the zip was unpacked into; no check
	 * is made that the file exists.
	 */
	public String getModelBrandImage(CarModelBrand brand) {
		String brandFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) 
				+ File.separator + APP_DIR  
				+ File.separator + HANDLED_BRAND_IMAGE_DIR; 
		return brandFolder + File.separatorChar + brand.image;
	}
	
	public String getPartsBrandImage(PartsBrand brand) {
		String brandFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) 
				+ File.separator + APP_DIR  
				+ File.separator + HANDLED_PARTS_BRAND_IMAGE_DIR; 
		return brandFolder + File.separatorChar + brand.image;
	}
	
	public String getPartsImage(int categoryId, int brandId, int seriesId, Parts parts) {
		String partsFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) 
				+ File.separator + APP_DIR  
				+ File.separator + HANDLED_PARTS_IMAGE_DIR; 
		// Only categoryId, seriesId and the image name form the sub-path. With Locale.CHINESE the
		// numbers are written in ASCII digits, so categoryId 3, seriesId 12 and image a.png give
		// the suffix /3/12/a.png.
		String image = String.format(Locale.CHINESE, "/%1$d/%2$d/%3$s", categoryId, seriesId, parts.image);
		return partsFolder + File.separatorChar + image;
	}
}
