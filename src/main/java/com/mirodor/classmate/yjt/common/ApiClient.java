/*
 * Builds request parameters for the server's mobile endpoints and sends each request through
 * HttpUtils.request, returning the raw response text without parsing it. Every method is static
 * and keeps no state. Each one fills a fresh map with the token or credentials plus any endpoint
 * ids, and callers such as TeacherService interpret the reply. Only login and addUser URL-encode
 * their values as UTF-8; the other methods put values in as given.
 */
package com.mirodor.classmate.yjt.common;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ApiClient
{
	public static String getInitAllMessageCount(String tokenId) throws Exception
	{
		// 1.getInitAllMessageCount
				String urlStr = "http://203.0.113.10:80/youjiao/mobile/Common.action?getInitAllMessageCount&";
				Map params = new HashMap();
				params.put("tokenId", tokenId);
				params.put("useGzippedJson", "1");//1：压缩
				return HttpUtils.request(urlStr, params, -1, -1);
	}

	public static String login(String account, String pwd)
	throws Exception
	{
		// 1.Login api.
				String urlStr = "http://203.0.113.10:80/youjiao/mobile/TeacherLogin.action?login=";

				Map params = new HashMap();
				// Account and password are percent-encoded as UTF-8 before they go into the map,
				// so characters such as '&', '=' or spaces reach HttpUtils already escaped. The
				// gzip flag is a fixed literal and needs no encoding.
				params.put("account", URLEncoder.encode(account, "UTF-8"));
				params.put("pwd", URLEncoder.encode(pwd, "UTF-8"));
				params.put("useGzippedJson", "1");//1：压缩

				return HttpUtils.request(urlStr, params, -1, -1);
	}

	/** 添加用户
     * @param userInfo 用户字段（键值对）
     */
    public static String addUser(String tokenId, String classId, HashMap userInfo) throws Exception
    {
		String urlStr = "http://203.0.113.10:80/youjiao/mobile/TeacherCommon.action?addUser=";

		Map params = new HashMap();
		// tokenId and classId are encoded here. The library calls below pass tokenId as given.
		params.put("tokenId", URLEncoder.encode(tokenId, "UTF-8"));
		params.put("classId", URLEncoder.encode(classId, "UTF-8"));
		// Each user field is copied after tokenId and classId, so a userInfo key with either name
		// replaces them. Keys and values must be Strings or the cast throws ClassCastException,
		// and a null value makes URLEncoder.encode throw NullPointerException.
		for (Map.Entry entry : (Set<Map.Entry>) userInfo.entrySet())
		{
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			Log.i("90909", "key:" + key + ",value:" + value);
			params.put(key, URLEncoder.encode(value, "UTF-8"));
		}

		return HttpUtils.request(urlStr, params, -1, -1);
    }

    /**
     * 教科库分类接口-一级分类下的二级、三级分类
     */
    public static String getLibraryCategory(String tokenId, String cate1Id) throws Exception {
		String urlStr = "http://203.0.113.10:80/youjiao/mobile/Common.action?getLibraryCategory=";

		Map params = new HashMap();
		params.put("tokenId", tokenId);
		params.put("cate1Id", cate1Id);
		// libraryType is fixed at "1" here and in both category list queries. The favourite and
		// downloaded-list calls send no libraryType at all.
		params.put("libraryType", "1");

		return HttpUtils.request(urlStr, params, -1, -1);
    }

    /**
     * 教科库列表接口-根据二级分类获取资源列表
     */
    public static String getLibrariesByCate2(String tokenId,String ageCate,String cate1Id,String cate2Id) throws Exception{
		String urlStr = "http://203.0.113.10:80/youjiao/mobile/Common.action?getLibraryByCate2=";

		Map params = new HashMap();
		params.put("tokenId", tokenId);
		params.put("ageCate", ageCate);
		params.put("cate1Id", cate1Id);
		params.put("cate2Id", cate2Id);
		params.put("libraryType", "1");

		return HttpUtils.request(urlStr, params, -1, -1);
    	
    }
    
    
    /**
     * 教科库列表接口-根据三级分类获取资源列表
     */
    public static String getLibrariesByCate3(String tokenId,String ageCate,String cate1Id,String cate2Id,String cate3Id) throws Exception{
		// Differs from getLibrariesByCate2 only in the endpoint name and the extra cate3Id
		// parameter.
		String urlStr = "http://203.0.113.10:80/youjiao/mobile/Common.action?getLibraryByCate3=";
		
		Map params = new HashMap();
		params.put("tokenId", tokenId);
		params.put("ageCate", ageCate);
		params.put("cate1Id", cate1Id);
		params.put("cate2Id", cate2Id);
		params.put("cate3Id", cate3Id);
		params.put("libraryType", "1");

		return HttpUtils.request(urlStr, params, -1, -1);
    }
    
    
    
   
    /**
     * 修改收藏的资源
     */
    public static String setLibraryFavourite(String tokenId, String libId, String isDeleted) throws Exception{
    	String urlStr = "http://203.0.113.10:80/youjiao/mobile/Common.action?favourLibrary=";

		Map params = new HashMap();
		params.put("tokenId", tokenId);
		params.put("libId", libId);
		params.put("isDeleted", isDeleted);

		return HttpUtils.request(urlStr, params, -1, -1);
    }
    
    

    /**
     * 获取已下载教科库列表
     */
    public static String getDownloadedLibraryList(String tokenId) throws Exception{
    	
    	String urlStr = "http://203.0.113.10:80/youjiao/mobile/Common.action?getDownloadedLibraryList=";
		
		Map params = new HashMap();
		params.put("tokenId", tokenId);

		return HttpUtils.request(urlStr, params, -1, -1);
    }
    
    
    
    /**
     * 获取已收藏教科库列表
     */
    public static String getFavouredLibraryList(String tokenId) throws Exception{
    	String urlStr = "http://203.0.113.10:80/youjiao/mobile/Common.action?getFavouredLibraryList=";
		
		Map params = new HashMap();
		params.put("tokenId", tokenId);

		return HttpUtils.request(urlStr, params, -1, -1);
    }

}
