/*
 * Builds in-memory model trees from plist XML streams for parts, cities and car models, and
 * prepares image files on external storage under app_folder. Each get method parses on a new
 * thread and passes the result to its listener on that thread. A parse exception is only printed,
 * and the handler's plist is read anyway. handlePartsImage unpacks the parts archive, then
 * modifyPartsImageNames moves those files into folders named from the ids that getParts assigns.
 */
package com.android.carfriend.modle;

import android.os.Environment;
import android.util.Log;

import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.Parts;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.PartsSeries;
import com.android.carfriend.db.data.Zone;
import com.android.common.lib.util.file.FileUtil;
import com.android.common.lib.util.file.ZipUtils;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PListToDbModel {
	public static final String BRAND_IMAGES_FILE = "brand_images.zip";
	public static final String PARTS_IMAGE_FILE = "parts_images.zip";
	public static final String PARTS_IMAGE_DIR = "parts_images";
	public static final String HANDLED_PARTS_IMAGE_DIR = "handled_parts_images";
	public static final String HANDLED_BRAND_IMAGE_DIR = "handled_brand_images";
	private static final String TAG = "PListToDbModel";
	/**
	 * Called on the worker thread that parsed the plist, not on the caller's thread.
	 */
	public static interface OnReadPListListener<T>{
		void onReadPList(T t);
	}
	
	/**
	 * Expects a root dict keyed "0", "1" and so on, by group, holding dicts keyed "0", "1" and so
	 * on, by brand. Each brand dict needs string entries URL, content and name, plus a series dict
	 * keyed by series name. Each series maps to a dict of part-name strings keyed "0", "1" and so
	 * on. Index keys are looked up with String.valueOf, so they must run contiguously from 0.
	 */
	public void getParts(final InputStream is, final OnReadPListListener<ArrayList<ArrayList<PartsBrand>>> l){
		new Thread(new Runnable(){
			@Override
			public void run() {
				final PListXMLParser parser = new PListXMLParser();
				final PListXMLHandler handler = new PListXMLHandler();
				parser.setHandler(handler);
				try {
					parser.parse(is);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
				final Dict root = (Dict)actualPList.getRootElement();
				final Map<String, PListObject> groups = root.getConfigMap();
				final int count = groups.keySet().size();
				final ArrayList<ArrayList<PartsBrand>> ret = new ArrayList<ArrayList<PartsBrand>>(count);
				// sIndex and pIndex live in the outer loop header, so series and part ids start at
				// 1 and keep counting across all groups and brands. For example, if the first
				// brand has two series, they get 1 and 2, and the next brand's first series gets
				// 3.
				for(int sIndex = 1, pIndex = 1, i = 0; i < count; i++){
					final Map<String, PListObject> brandList = ((Dict)groups.get(String.valueOf(i))).getConfigMap();
					final int brandListItemCount = brandList.keySet().size();
					final ArrayList<PartsBrand> brand = new ArrayList<PartsBrand>(brandListItemCount);
					for(int j = 0; j < brandListItemCount; j++){
						final Map<String, PListObject> brandItem = ((Dict)brandList.get(String.valueOf(j))).getConfigMap();
						final PartsBrand item = new PartsBrand();
						// categoryId and id are the zero-based group and brand positions, so they
						// repeat across groups and are not unique on their own.
						item.categoryId = i;
						item.id = j;
						item.url = ((com.longevitysoft.android.xml.plist.domain.String)brandItem.get("URL")).getValue();
						item.content = ((com.longevitysoft.android.xml.plist.domain.String)brandItem.get("content")).getValue();
						item.name = ((com.longevitysoft.android.xml.plist.domain.String)brandItem.get("name")).getValue();
						//no image plist data, make it.
						item.image = item.name + "(1).png";
						
						final Map<String, PListObject> seriesItem = ((Dict)brandItem.get("系列")).getConfigMap();
						final int seriesCount = seriesItem.size();
						item.series = new ArrayList<PartsSeries>(seriesCount);
						// Series ids follow the config map's key iteration order, so that order
						// decides which series gets which id.
						for(String key : seriesItem.keySet()){
							final PartsSeries sItem = new PartsSeries();
							sItem.id = sIndex++;
							sItem.brandCategoryId = i;
							sItem.brandId = j;
							sItem.name = key;
							final Map<String, PListObject> partsList = ((Dict)seriesItem.get(key)).getConfigMap();
							final int partsListCount = partsList.size();
							sItem.parts = new ArrayList<Parts>(partsListCount);
							for(int k = 0; k < partsListCount; k++){
								final Parts pItem = new Parts();
								pItem.id = pIndex++;
								pItem.seriesId = sItem.id;
								pItem.name = ((com.longevitysoft.android.xml.plist.domain.String)partsList.get(String.valueOf(k))).getValue();
								// no image plist data, make it.
								pItem.image = pItem.name + "-1.jpg";
								
								sItem.parts.add(pItem);
							}
							item.series.add(sItem);
						}
						brand.add(item);
					}
					ret.add(brand);
				}
				
				// With no listener, the parsed result is dropped.
				if(l != null){
					l.onReadPList(ret);
				}
			}
		}).start();
	}

	/**
	 * Creates the parts_images folder if needed, then unpacks parts_images.zip into it.
	 */
	public void handlePartsImage(){
		final String partsFile = Environment.getExternalStorageDirectory() + "/app_folder/" + PARTS_IMAGE_FILE;
		final String partsFolder = Environment.getExternalStorageDirectory() + "/app_folder/" + PARTS_IMAGE_DIR;
		File f = new File(partsFolder);
		if(!f.exists()){
			f.mkdirs();
		}
		ZipUtils.Unzip(partsFile, partsFolder);
	}
	
	/**
	 * Moves each part image from parts_images/<image> to
	 * handled_parts_images/<categoryId>/<seriesId>/<image>. It relies on the names and ids set by
	 * getParts. The return value counts every part visited, including those whose rename failed.
	 */
	public int modifyPartsImageNames(List<PartsBrand> partsBrands){
		
		final String partsFileTemplate = Environment.getExternalStorageDirectory() + "/app_folder/" 
				+ PARTS_IMAGE_DIR + "/%1$s";
		final String newPartsDirTemplate = Environment.getExternalStorageDirectory() + 
				"/app_folder/" + HANDLED_PARTS_IMAGE_DIR + "/%1$d/%2$d";
		final String newPartsFileTemplate = Environment.getExternalStorageDirectory() + 
				"/app_folder/" + HANDLED_PARTS_IMAGE_DIR + "/%1$d/%2$d/%3$s";
		int i = 0;
		File f;
		for(PartsBrand brand : partsBrands){
			for(PartsSeries series : brand.series){
				// Creates one folder per category and series pair before any of that series' files
				// are moved into it.
				f = new File(String.format(newPartsDirTemplate, brand.categoryId, series.id));
				if(!f.exists()){
					f.mkdirs();
				}
			
				for(Parts parts : series.parts){
					i++;
				
					String oldName = String.format(partsFileTemplate, parts.image);
					String newName = String.format(
							newPartsFileTemplate, 
							brand.categoryId,
							series.id, 
							parts.image);
					
					// A failed rename is only logged at debug level, and the loop continues.
					if(!FileUtil.renameFile(oldName, newName)){
						Log.d(TAG, oldName + "->" + newName);
					}
				}
			}
		}
		return i;
	}
	
	/**
	 * Expects a root array of dicts, each with one key, the province name, mapped to an array of
	 * city-name strings. Provinces get ids 1 to count. City ids continue from count+1 through k,
	 * so the two levels never collide. For example, with 3 provinces whose first has 2 cities, the
	 * provinces get 1, 2 and 3, and those cities get 4 and 5.
	 */
	public void getCitys(final InputStream is, final OnReadPListListener<List<Zone>> l){
		new Thread(new Runnable(){

			@Override
			public void run() {
				final PListXMLParser parser = new PListXMLParser();
				final PListXMLHandler handler = new PListXMLHandler();
				parser.setHandler(handler);
				try {
					parser.parse(is);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
				final Array prov = (Array)actualPList.getRootElement();
				final int count = prov.size();
				final ArrayList<Zone> provinces = new ArrayList<Zone>(count);
				for(int i = 1, k = count; i <= count; i++){
					final Map<String, PListObject> tmpDictProv = ((Dict)prov.get(i - 1)).getConfigMap();
					// Only the first key of each province dict is read.
					final String provName = tmpDictProv.keySet().iterator().next();
					final Array cities = (Array)tmpDictProv.get(provName);
					
					final Zone pItem = new Zone();
					pItem.id = i;
					// Parent 0 and level 0 mark a province; cities get level 1 and their
					// province's id as parent.
					pItem.parentId = 0;
					pItem.level = 0;
					pItem.name = provName;
					final int countCity = cities.size();
					pItem.zones = new ArrayList<Zone>(countCity);
					for(int j = 1; j <= countCity; j++){
						final Zone cItem = new Zone();
						cItem.id = ++k;
						cItem.parentId = i;
						cItem.level = 1;
						cItem.name = ((com.longevitysoft.android.xml.plist.domain.String)cities.get(j - 1)).getValue();
						pItem.zones.add(cItem);
					}
					provinces.add(pItem);
				}
		
				if(l != null){
					l.onReadPList(provinces);
				}
			}
		}).start();
	}

	/**
	 * Expects a root array of index dicts, each with an "indexTitle" and a "data" array of brand
	 * dicts. Each brand dict has a "brand" name and a "catModelArray" of dicts holding
	 * "catModelName". Brands from all indexes go into one flat list, each tagged with its index
	 * title. Brand and model ids are pre-incremented, so both start at 1 and are unique across the
	 * whole list.
	 */
	public void getCarModels(final InputStream is, final OnReadPListListener<List<CarModelBrand>> l) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				final PListXMLParser parser = new PListXMLParser();
				final PListXMLHandler handler = new PListXMLHandler();
				parser.setHandler(handler);
				try {
					parser.parse(is);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
				final Array indexs = (Array)actualPList.getRootElement();
				final int count = indexs.size();
				final List<CarModelBrand> retBrands = new ArrayList<CarModelBrand>(count); 
				
				for(int i = 0, idBrand = 0, idModel = 0; i < count; i++){
					final Dict idx = (Dict)indexs.get(i); 
					final String index = idx.getConfiguration("indexTitle").getValue();
					
					final Array brands = idx.getConfigurationArray("data");
					final int brandCount = brands.size();
					for(int j = 0; j < brandCount; j++){
						final CarModelBrand bItem = new CarModelBrand();
						bItem.id = ++idBrand;
						bItem.index = index;
						final Dict dictBrand = (Dict)brands.get(j);
						bItem.name = dictBrand.getConfiguration("brand").getValue();
						bItem.image = bItem.name + ".jpg";
						
						final Array models = dictBrand.getConfigurationArray("catModelArray");
						final int modelCount = models.size();
						bItem.models = new ArrayList<CarModel>(modelCount);
						for(int k = 0; k < modelCount; k++){
							final CarModel mItem = new CarModel();
							mItem.id = ++idModel;
							mItem.brandId = bItem.id;
							final Dict dictModel = (Dict)models.get(k);
							mItem.name = dictModel.getConfiguration("catModelName").getValue();
							mItem.image = mItem.name + ".jpg";
							
							bItem.models.add(mItem);
						}
						retBrands.add(bItem);
					}
				}
				
				if(l != null){
					l.onReadPList(retBrands);
				}
			}
		}).start();
	}
	
	/**
	 * Unlike the parts images, brand images are unpacked straight into the handled folder, with no
	 * renaming step.
	 */
	public void handleBrandImage(){
		final String brandFile = Environment.getExternalStorageDirectory() + "/app_folder/" + BRAND_IMAGES_FILE;
		final String brandFolder = Environment.getExternalStorageDirectory() + "/app_folder/" + HANDLED_BRAND_IMAGE_DIR;
		
		File f = new File(brandFolder);
		if(!f.exists()){
			f.mkdirs();
		}
		ZipUtils.Unzip(brandFile, brandFolder);
	}
}
