/*
 * Turns string commands from web pages into local work and answers each with a string, often
 * pipe-separated fields. dispatch hands every call to handleAction, which picks a branch by action
 * name. The branches read and write preferences, the CLOUD_MSG, CLOUD_PUSH, CLOUD_LASTID and
 * CLOUD_CACHE tables, files under the external "bratania" folder, or screens reached through
 * MainActivity.instance. Every database branch lazily creates the shared dbHelper, opens it,
 * queries and closes its helper before returning. Any exception is caught and answered with an
 * empty string.
 */
package com.bratania.ui.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.settings.AppSettings;
import com.bratania.model.AdBlockRuleStore;
import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.PluginStore;
import com.bratania.model.cloud.CloudDatabase;
import com.bratania.model.items.HistoryItem;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.ui.activities.CaptureActivity;
import com.bratania.ui.activities.CloudUserListActivity;
import com.bratania.ui.activities.ExDialogActivity;
import com.bratania.ui.activities.GSActivity;
import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.TextCodec;
import com.bratania.utils.FileUtils;
import com.bratania.utils.SearchConfig;
import com.bratania.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudJsBridge
{
	/**
	 * The only public entry point. url is the calling page's address and is checked only by
	 * sendmsg and postfile. The answer is null for actions that set no result, such as hnl or a
	 * cloudlogin save.
	 */
	public final String dispatch(String url, String action, String value)
	{
		return handleAction(url,action, value);
	}
	
	private static final String logTag=CloudJsBridge.class.getSimpleName();
	Context context;
	static boolean initialized=false;
	/**
	 * Created on the first database action and kept for later calls. Each action reopens it and
	 * closes its helper, so one instance serves every call in turn.
	 */
	private CloudDatabase dbHelper = null;
	AdBlockRuleStore listener = null;
	ProgressDialog progressDialog;
	/**
	 * The context is also cast to Activity for startActivityForResult (openselusr,
	 * openfilechooser). If it is not an Activity, those actions throw, and the caught exception is
	 * answered with "".
	 */
	public CloudJsBridge(Context ctx){
		context=ctx;
	}	

	// Scales the cached image of url down to the screen width (and to maxWidth when > 0)
	// and saves it under the app's data folder; returns the saved path or null.
	static String saveScaledImage(CloudJsBridge bridge, String url, String dirName, Bitmap.CompressFormat format, int maxWidth)
	{
		String path = null;
		// The bitmap is loaded before the cache file is checked, but it is only scaled and saved
		// when that file exists; otherwise the answer stays null.
		Bitmap bitmap = ApplicationUtils.loadCachedBitmap(url);
		String cachePath = ApplicationUtils.getImageCachePath(url);
		if (new File(cachePath).exists()) {
			String dir = bridge.context.getFilesDir().getParentFile().getPath() + File.separator + dirName + File.separator;
			FileUtils.createDirectory(dir, true);
			int width = bitmap.getWidth();
			// Example: a 1440-wide image on a 1080-wide screen gets scale 0.75 and becomes 1080
			// wide.
			if (width > MainActivity.screenWidth) {
				float scale = (float) MainActivity.screenWidth / width;
				bitmap = ApplicationUtils.scaleBitmap(bitmap, scale, scale);
			}
			// A second pass applies maxWidth after the screen fit. Example: 1080 wide with
			// maxWidth 300 gives scale about 0.278, so the saved copy is 300 wide.
			if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
				float scale = (float) maxWidth / bitmap.getWidth();
				bitmap = ApplicationUtils.scaleBitmap(bitmap, scale, scale);
			}
			// The "_sm" suffix keeps the width-capped copy apart from the screen-width copy of the
			// same url in the same folder. No extension is added, whatever the format.
			path = dir + UrlUtils.toFileName(url) + (maxWidth > 0 ? "_sm" : "");
			FileUtils.saveBitmap(path, bitmap, format);
		}
		return path;
	}
	
	/**
	 * Branches are tested in order and the first matching action wins. result starts as null, so
	 * branches that assign nothing return null, not "".
	 */
	private String handleAction(String url, String action, String param)
	{
		String result = null;
		try {			
			ContentValues cv;
			String key,qtyp,qstr,p3;
			Cursor cur;
			long iret=0;
			String[] savemsg,savepush;

			if (action.equals("hnl")) {
				MainActivity.instance.hideSplash();
			}else if (action.equals("cloudlogin")){
				// An empty or literal "null" param means read, and any other value is stored. "-1"
				// is returned when nothing was ever saved.
				if(TextUtils.isEmpty(param)||"null".equals(param)){
					result=AppSettings.getInstance().preferences.getString("cldlg", "-1");
				}else{
					saveCloudLogin(param);
				}				
			} else if (action.equals("uinfo")){
				// The stored value was encoded by saveUserInfo, so it is decoded here. A null
				// decode becomes "".
				if(TextUtils.isEmpty(param)||"null".equals(param)){
					result=AppSettings.getInstance().preferences.getString("uinfo", "");
					if(!"".equals(result))
					{
						if(!TextUtils.isEmpty(result))
						{
							result=TextCodec.decodeString(result);
						}
						if(result==null) result="";
					}					
				}else{
					saveUserInfo(param);					
				}				
			} else if (action.equals("checknet")){
				result=ApplicationUtils.isNetworkAvailable(context)?"1":"0";
			}else if (action.equals("getmsgminsid")){
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();				
				// An aggregate without GROUP BY always yields one row in SQLite, so on an empty
				// table the answer is that row's null column rather than the "0" default.
				qstr="select min(sid) as q_minsid from CLOUD_MSG";
				result="0";
				cur=dbHelper.db.rawQuery(qstr,null);
				if(cur.getCount() >0)
				{
					cur.moveToFirst();
					key="q_minsid";
					result=cur.getString(cur.getColumnIndex(key));
				}
				cur.close();
				dbHelper.helper.close();
			}else if (action.equals("tohex")) {
				// param must hold two "|" fields. With fewer, indexing throws and the caught
				// exception gives "".
				savemsg=param.split("\\|");
				result=TextCodec.toHex(savemsg[0],savemsg[1]);
			}else if (action.equals("unhex")) {
				savemsg=param.split("\\|");
				result=TextCodec.fromHex(savemsg[0],savemsg[1]);	
			}else if (action.equals("getsh")) {
				savemsg=param.split("\\|");
				result=TextCodec.signWithKey(savemsg[0],savemsg[1]);			
			}else if (action.equals("savemsg")){				
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				result="";
				// Six "|" fields are expected: type, two values passed to upsertUser, text, date
				// and sid.
				savemsg=param.split("\\|");
				// Without a sid nothing is stored and "" is returned.
				if(TextUtils.isEmpty(savemsg[5]))
					result="";
				else{				
					// Deduplicates by sid: if a row with this sid exists, its _id is the answer
					// and no insert happens.
					qstr="select _id from CLOUD_MSG where sid=?";	
					cur=dbHelper.db.rawQuery(qstr,new String[]{savemsg[5]});
					if(cur.getCount() >0)
					{
						cur.moveToFirst();
						key="_id";
						result=cur.getString(cur.getColumnIndex(key));
					}			
					cur.close();
					
					if(TextUtils.isEmpty(result))
					{
						cv = new ContentValues();
						// Type "0" puts the upserted user id in mu and sets _to to "0". Every
						// other type puts the user id in _to.
						if("0".equals(savemsg[0])) {			
							result=dbHelper.upsertUser(savemsg[1],savemsg[2],null);
							cv.put("mu", result);
							cv.put("_to", "0");
						}else {
							result=dbHelper.upsertUser(savemsg[1],savemsg[2],null);
							cv.put("_to", result);
						}
						// When upsertUser answers "-1", nothing is inserted and "-1" is returned.
						if(!"-1".equals(result))
						{
							cv.put("tp", savemsg[0]);
							cv.put("txt", savemsg[3]);
							cv.put("_date", savemsg[4]);
							cv.put("sid", savemsg[5]);
							iret = dbHelper.db.insert("CLOUD_MSG", null, cv);	
							// Returns the new row id; SQLite's insert gives -1 if the row could
							// not be written.
							result=String.valueOf(iret);
						}						
					}
				}				
				dbHelper.helper.close();
			}else if (action.equals("savepush")){
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();					
				
				cv = new ContentValues();
				p3=null;
				// Eight "|" fields are expected: type, mtp, user, an unused field, text, file,
				// date and sid. An optional ninth goes to upsertUser only for non-zero types.
				savepush=param.split("\\|");
				if(savepush.length>8) p3=savepush[8];
				// suffix stays null when the push is already stored
				String suffix=null;
				if("0".equals(savepush[0])) {
					// The user is upserted even when the push later turns out to be a duplicate.
					String pushUser=dbHelper.upsertUser(savepush[2],"",null);
					key=savepush[7];
					result="";
					// An empty or "null" sid skips the duplicate lookup, so the push is always
					// inserted.
					if(!TextUtils.isEmpty(key)&&!"null".equals(key))
					{					
						qstr="select _id,_to from CLOUD_PUSH where tp=0 and sid=?";
						cur=dbHelper.db.rawQuery(qstr, new String[]{key});
						if(cur.getCount() >0)
						{
							cur.moveToFirst();
							result=cur.getString(cur.getColumnIndex("_id"))+"|"+cur.getString(cur.getColumnIndex("_to"));
						}
						cur.close();
					}
					
					if (TextUtils.isEmpty(result)) {
						cv.put("pu", pushUser);
						cv.put("_to", "0");
						suffix="|0";
					}
				}else {					
					// Non-zero types are never deduplicated and always insert with suffix "|1".
					cv.put("_to", dbHelper.upsertUser(savepush[2],"",p3));
					suffix="|1";
				}
				if (suffix!=null) {
					cv.put("tp", savepush[0]);
					cv.put("mtp", savepush[1]);
					cv.put("txt", savepush[4]);
					cv.put("file", savepush[5]);
					cv.put("_date", savepush[6]);
					cv.put("sid", savepush[7]);
					iret = dbHelper.db.insert("CLOUD_PUSH", null, cv);
					result=String.valueOf(iret)+suffix;
				}
				dbHelper.helper.close();
			}else if (action.equals("fileexists")) {
				iret=1;
				// Names that resolve outside the downloads folder come back null and are reported
				// as "0", the same as a missing file.
				File cloudfile = resolveDownloadFile(param);
				if(cloudfile==null||!cloudfile.exists()) iret=0;
				result=String.valueOf(iret);
			}else if (action.equals("gettemplet")) {
				// getTemplet answers only ids below 100. A non-numeric param throws and gives "".
				iret=Integer.parseInt(param);
				result=getTemplet((int)iret);
			}else if (action.equals("getlastid")){
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();		
				// CLOUD_LASTID is read as a single row holding both msgid and pushid; param picks
				// the column. Any other param, or an empty table, answers "0".
				qstr="select * from CLOUD_LASTID limit 1";
				result="0";
				cur=dbHelper.db.rawQuery(qstr,null);
				if(cur.moveToFirst())
				{
					if("msg".equals(param)){
						key="msgid";
						result=cur.getString(cur.getColumnIndex(key));
					}else if("push".equals(param)){
						key="pushid";
						result=cur.getString(cur.getColumnIndex(key));
					}
				}
				cur.close();
				dbHelper.helper.close();
			}else if (action.equals("imsig")){				
				key=TextCodec.digest("SIGN_SALT_PLACEHOLDER");
				qtyp="";
				// Answers only when the lowercased param equals the digest computed above. The
				// reply is device id plus phone number, a "|" and a digest of them, all
				// upper-cased. A mismatch answers "".
				if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(param)&&key.equals(param.toLowerCase(Locale.ENGLISH)))
				{
					key=MainActivity.deviceId+MainActivity.phoneNumber;
					key+="|"+TextCodec.digest(key+"SIGN_SALT_PLACEHOLDER");
					if(key!=null) qtyp=key.toUpperCase();
				}
				result=qtyp;
			}else if (action.equals("getplglist")){
				PluginStore mgr=PluginStore.getInstance(context);
				result=mgr.getPluginList();
			}else if (action.equals("instplg")){
				UrlUtils.isVendorUrl(url);
			}else if (action.equals("sendmsg")){
				// Only vendor pages may run these commands; other callers get null.
				if(UrlUtils.isVendorUrl(url)) result=handleSendMsg(param);
			}else if (action.equals("opmsgfg")){
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				// The id is parsed as a long first, so non-numeric input throws and answers "".
				// The message row's _to is then set to "1".
				iret=Long.valueOf(param);
				cv = new ContentValues();
				cv.put("_to", "1");							
				dbHelper.db.update("CLOUD_MSG", cv, "_id=?",new String[]{String.valueOf(iret)});
				dbHelper.helper.close();
			}else if (action.equals("cldint")){
				// Runs on a new thread, so the call returns null at once.
				new Thread(new ClientIntentTask(CloudJsBridge.this,param)).start();
			}else if (action.equals("oppushfg")){
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				iret=Long.valueOf(param);
				cv = new ContentValues();
				cv.put("_to", "1");							
				// Only pushes of type '0' are affected; other types keep their _to.
				dbHelper.db.update("CLOUD_PUSH", cv, "_id=? and tp='0'",new String[]{String.valueOf(iret)});
				dbHelper.helper.close();
			}else if (action.equals("openselusr")){
				Intent intent=new Intent();
				intent.setClass(context, CloudUserListActivity.class);
				// The chooser's result arrives later in the activity under request code 5.
				intent.putExtra("OPSTR", param);
				((Activity) context).startActivityForResult(intent, 5);
			}else if (action.equals("getstr")){
				// getStr answers only ids 100 to 199.
				iret=Integer.parseInt(param);
				result=getStr((int)iret);
			}else if (action.equals("getdp2pix")){
				iret=Integer.parseInt(param);
				result=String.valueOf(ApplicationUtils.dpToPx((float)iret));
			}else if (action.equals("gettemplet")) {
				iret=Integer.parseInt(param);
				result=getTemplet((int)iret);
			}else if (action.equals("download")) {
				ApplicationUtils.openDownloads(context);
			}else if (action.equals("jstoast")) {
				Toast toast=Toast.makeText(context, param, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}else if (action.equals("updatelastid")){
				// param is "msg|id" or "push|id". With no WHERE clause the update touches every
				// CLOUD_LASTID row. Any other type leaves the values empty, which Android's update
				// rejects with an exception, answered with "".
				savemsg=param.split("\\|");
				param=savemsg[0];
				qstr=savemsg[1];		
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				cv = new ContentValues();
				if("msg".equals(param))				
					cv.put("msgid", qstr);				
				else if("push".equals(param))					
					cv.put("pushid", qstr);	
				
				dbHelper.db.update("CLOUD_LASTID", cv, null,null);				
				dbHelper.helper.close();
			} else if (action.equals("getmsglist")) {				
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				result = dbHelper.getMessages();
				dbHelper.helper.close();
			}else if (action.equals("getpushlist")) {				
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				result = dbHelper.getPushMessages();
				dbHelper.helper.close();
			}else if (action.equals("delmsg")) {				
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				iret=Long.valueOf(param);
				// The id is parsed to a long before it is joined into the SQL, so only a number
				// can reach the statement.
				dbHelper.db.execSQL("DELETE FROM CLOUD_MSG WHERE _id = "+iret+";");
				dbHelper.helper.close();
			}else if (action.equals("delpush")) {				
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				iret=Long.valueOf(param);
				dbHelper.db.execSQL("DELETE FROM CLOUD_PUSH WHERE _id = "+iret+";");
				dbHelper.helper.close();
			}else if (action.equals("openfile")) {
				// Only existing files inside the downloads folder are opened. NEW_TASK is added
				// because the activity is started from a plain Context.
				File cloudfile = resolveDownloadFile(param);
				if (cloudfile != null && cloudfile.exists()) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String mimeType =FileUtils.getMimeType(cloudfile);
					intent.setDataAndType(Uri.fromFile(cloudfile), mimeType);
					context.startActivity(intent);
				}
			}else if (action.equals("openfilechooser")) {
				savemsg=param.split("\\|");
				p3="null";
				savemsg[0] = (p3.equals(savemsg[0])||"".equals(savemsg[0])) ? null : savemsg[0];
				qstr = savemsg[1];
				qtyp = (savemsg[0] == null) ? "*/*" : savemsg[0];
				Intent intent=new Intent();
				intent.putExtra("explorer_title", context.getString(R.string.opendialog_readfromdir));
				intent.putExtra("OPSTR", qstr);
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() +
						File.separator + "bratania")), qtyp);
				intent.setClass(context, ExDialogActivity.class);
				((Activity) context).startActivityForResult(intent, 3);			
			}else if (action.equals("postfile")) {
				// param is "url$fields$path". The path is canonicalized, so "../" segments cannot
				// get past the root-folder prefix test. Other callers get null.
				savemsg=param.split("\\$");
				// Like sendmsg, only the vendor's pages upload, and only a file of the app's folder.
				if(UrlUtils.isVendorUrl(url)&&new File(savemsg[2]).getCanonicalPath().startsWith(FileUtils.getRootDir().getCanonicalPath()+File.separator))
					result = postMultipart(savemsg[0],savemsg[1],savemsg[2]);
			}else if (action.equals("clear")) {
				// clear accepts only 200 to 399, and open below accepts only values under 200.
				// Example: 210 through clear asks to clear history, while 210 through open does
				// nothing. Out-of-range values are ignored.
				iret=Integer.parseInt(param);
				if(iret<200||iret>=400) iret=-1;
				else
					try {
						openTarget((int)iret);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}else if (action.equals("open")) {
				iret=Integer.parseInt(param);
				if(iret>=200) iret=-1;
				else
					try {
						openTarget((int)iret);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}else if (action.equals("getschegn")) {
				result= getDataById(120);
			}else if (action.equals("navmenusel")) {
				savemsg=param.split("\\|");
				// Needs at least four fields and a non-empty second field. Field 3 "1" shows the
				// unpin label instead of pin. The listener gets the whole array.
				if(savemsg.length>3&&!"".equals(savemsg[1]))
				{
					String[] items={context.getString(R.string.Commons_Open),
							"1".equals(savemsg[3])?context.getString(R.string.Commons_UnPinned):context.getString(R.string.Commons_Pinned),context.getString(R.string.Commons_Delete)};
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("").setItems(items,new NavMenuListener(CloudJsBridge.this,savemsg));
					builder.show();					
				}					
			}else if (action.equals("updatemfrd")) {
				result="";
				updateMfrd(param);
			}else if (action.equals("suggest")) {
				// param is "type|text". Only type "u" searches users; any other type answers "".
				savemsg=param.split("\\|");
				result="";
				qtyp=savemsg[0];
				qstr=savemsg[1];
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				if(qtyp.equals("u"))
					result=dbHelper.searchUsers(qstr);
				dbHelper.helper.close();
			}else if (action.equals("getdbcache")) {
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				cur=dbHelper.db.query("CLOUD_CACHE", null, "type_id=?",new String[] { param }, null, null, null);
				result="";
				if (cur.moveToFirst()) {
					result = cur.getString(cur.getColumnIndex("html"));
				}
				cur.close();
				dbHelper.helper.close();
			}else if(action.startsWith("updbcache_")){
				// The text after "updbcache_" is the type_id and param is the HTML. Counting
				// first, then updating or inserting, keeps one row per type_id. Example:
				// "updbcache_home" stores param under "home".
				key=action.replace("updbcache_", "");
				if(dbHelper==null)
					dbHelper=new CloudDatabase(context);
				dbHelper.open();
				String sql="select count(_id) as qdbcnt from CLOUD_CACHE where type_id=?";
				cur=dbHelper.db.rawQuery(sql, new String[]{key});
				if(cur.moveToFirst())
				{
					if(cur.getInt(cur.getColumnIndex("qdbcnt"))>0)
					{
						cv = new ContentValues();
						cv.put("html", param);	
						dbHelper.db.update("CLOUD_CACHE", cv, "type_id=?",new String[]{key});	
					}else{
						cv = new ContentValues();
						cv.put("type_id", key);
						cv.put("html", param);
						dbHelper.db.insert("CLOUD_CACHE", null, cv);
					}
				}
				cur.close();
				dbHelper.helper.close();	
				result="";
			}else{
				result="";
			}
		} catch (Exception e) {
			// An exception in any branch skips that branch's cursor and helper close calls.
			e.printStackTrace();
			result="";
		}
		return result;
	}
	
	/**
	 * Parses JSON of the form {id, data?, isclose?, appid?}. It answers "" when p is empty or id
	 * is missing, "0" on any exception, and otherwise the case's answer. isclose 1 closes the
	 * current tab after the case has run.
	 */
	@JavascriptInterface
	private String handleSendMsg(String p)
	{
		String qp="";
		try {
			if(!TextUtils.isEmpty(p))
			{
				JSONObject jsonobj=new JSONObject(p);
				if(!jsonobj.isNull("id"))
				{
					JSONObject json;
					switch (jsonobj.getInt("id")) {
					case 0:json=jsonobj.getJSONObject("data");
							// Case 0 needs user, islogin and from. When logged in, from 1 or 2014
							// first closes the tab and every from except 2014 then opens the user
							// center. islogin other than 1 logs out. Both paths answer "1".
							if(json!=null&&!json.isNull("user")&&!json.isNull("islogin")&&!json.isNull("from"))
							{
								int isfrom=json.getInt("from");
								if(json.getInt("islogin")==1)
								{
									if(isfrom==1||isfrom==2014) MainActivity.instance.closeCurrentTab();
									MainActivity.instance.setUserInfo(ApplicationUtils.getUserInfo(json.getString("user"), 1));
									if(isfrom!=2014)MainActivity.instance.openUserCenter();
								}else{
									MainActivity.instance.logout();
								}
								qp="1";
							}							
						break;
					case 1:qp=MainActivity.getUserInfoJson();
						break;
					case 2:
						// devinfo "1" answers the device fields as JSON passed through
						// encodeParam. devinfo with any other value answers "". Without devinfo,
						// the encoded user info JSON is returned.
						if(!jsonobj.isNull("devinfo"))
						{
							if("1".equals(jsonobj.getString("devinfo")))
							{
								json=new JSONObject();
								json.put("ieme", MainActivity.deviceId);
								json.put("mobile", MainActivity.phoneNumber);
								json.put("uuid", MainActivity.getUuid());
								json.put("cid", MainActivity.getChannelId());
								json.put("ver", MainActivity.getVersionName());
								json.put("mac", MainActivity.getMacAddress());
								qp=json.toString();
								if(!"".equals(qp))
								{
									qp=ApplicationUtils.encodeParam(qp);
								}
							}
						}else{
							qp=MainActivity.getUserInfoJson();
							if(!"".equals(qp)) qp=ApplicationUtils.encodeParam(qp);
						}
							
						break;
					case 3:MainActivity.instance.openUserCenter();
						qp="1";
						break;
					case 4:
						MainActivity.instance.openLogin();
						qp="1";
						break;	
					// The data is decoded with decodeParam. User info is reloaded only when its
					// user equals the current username; otherwise the answer stays "".
					case 5: String vp=jsonobj.getString("data");
							if(!TextUtils.isEmpty(vp) && !"null".equals(vp))
							{
								vp=ApplicationUtils.decodeParam(vp);
								json=new JSONObject(vp);
								vp=json.getString("user");
								if(!TextUtils.isEmpty(vp) && !"null".equals(vp))
								{
									if(vp.equals(MainActivity.userInfo.username))
									{
										MainActivity.instance.setUserInfo(ApplicationUtils.getUserInfo(vp, 1));
										qp="1";
									}								
								}
							}
						break;
					case 6: String key6=jsonobj.getString("data");
							json=new JSONObject(key6);
							// Cases 6, 7 and 12 hand the parsed data to a new thread and answer ""
							// at once.
							new Thread(new SaveMsgTask(CloudJsBridge.this, json)).start();
						break;
					case 7: String key7=jsonobj.getString("data");
							json=new JSONObject(key7);
							new Thread(new SyncTask(CloudJsBridge.this, json)).start();
						break;
					case 8: MainActivity.instance.openWallManager(null);
							qp="1";
						break;
					case 9: String key9=jsonobj.getString("data");
							json=new JSONObject(key9);
							String key91=json.getString("title");
							String key92=json.getString("url");
							ApplicationUtils.shareText(MainActivity.instance,key91,key92);
							qp="1";
						break;
					case 10:
						JSONArray json_ar = jsonobj.getJSONArray("data");
						// Each array entry is started as a separate download before "1" is
						// answered.
						for(int idx=0;idx<json_ar.length();idx++){
							String link=json_ar.getString(idx);
							DownloadManager.getInstance(context).startDownload(link);
						}
						qp="1";
						break;
					case 11:
						qp=NineDatabaseHelper.getInstance(context).getInstalledPids();
						break;
					case 12: String key12=jsonobj.getString("data");
							json=new JSONObject(key12);
							new Thread(new UploadTask(CloudJsBridge.this, json)).start();
						break;
					case 13:
						// Only appid 101, 102 and 103 do anything; every case 13 answers "".
						switch(jsonobj.getInt("appid"))
						{
							case 101:
								MainActivity.instance.openLogin();
								break;
							case 102:
								MainActivity.instance.openUserCenter();
							break;
							case 103:
								MainActivity.instance.openMessageCenter();
							break;
						}
						break;
					}
					if(!jsonobj.isNull("isclose"))
					{
						if(jsonobj.getInt("isclose")==1) MainActivity.instance.closeCurrentTab();
					}
				}
			}
			
		} catch (Exception e) {
			qp="0";
			e.printStackTrace();
		}		
		return qp;
	}
	
	/**
	 * Resolves name against the external downloads folder. Comparing canonical paths against the
	 * base plus a trailing separator rejects escapes: "a.txt" is accepted, "../x" and a sibling
	 * such as "downloads2" are not, and an empty name resolves to the base itself and is rejected.
	 */
	private static File resolveDownloadFile(String name) throws IOException
	{
		File base = new File(Environment.getExternalStorageDirectory().getPath() +
				File.separator + "bratania" + File.separator + "downloads");
		File file = new File(base, name);
		String basePath = base.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) return null;
		return file;
	}
	
	/**
	 * s holds CRLF-separated lines of "name|pwd" or "name". Extra fields are ignored and time is
	 * always "". An empty line still splits into one empty field, so it is inserted as an empty
	 * name.
	 */
	@JavascriptInterface
	private void updateMfrd(String s)
	{
		String[] mfrds=s.split("\\r\\n");
		if(dbHelper==null)dbHelper=new CloudDatabase(context);
		dbHelper.open();
		String name,pwd,time;
		try {
			for(int idx=0;idx<mfrds.length;idx++)
			{
				String[] mfrds_info=mfrds[idx].split("\\|");
				if(mfrds_info.length>0)
				{									
					if(mfrds_info.length>1)
					{
						name=mfrds_info[0];
						pwd=mfrds_info[1];
						time="";										
						dbHelper.insertUser(name, pwd, time);
					}else{
						name=mfrds_info[0];
						pwd="";
						time="";
						dbHelper.insertUser(name, pwd, time);
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper.helper.close();
	}
	
	/**
	 * commit writes synchronously, so the "cloudlogin" read branch sees the value on the next
	 * call.
	 */
	@JavascriptInterface
	public static void saveCloudLogin(String cloudlogin){
		AppSettings.getInstance().preferences.edit().putString("cldlg", cloudlogin).commit();
	}
	
	/**
	 * The value is stored encoded and a null becomes "". The "uinfo" branch decodes it on read.
	 */
	@JavascriptInterface
	public static void saveUserInfo(String ui){
		AppSettings.getInstance().preferences.edit().putString("uinfo", ui==null?"":TextCodec.encodeString(ui)).commit();
	}
	
	/**
	 * ptype holds tp|pushpwd|touname|pushtext with an optional fifth field. When that field is
	 * missing, device id plus phone number are sent. The file part is keyed by its own path. Fewer
	 * than four fields throw to the caller, and an IOException answers "".
	 */
	@JavascriptInterface
	private static String postMultipart(String url,String ptype,String qstr)
	{
		String result = "";
		Map<String, String> params = new HashMap<String, String>();		
		Map<String,File> files=new HashMap<String,File>();
		
		String[] params_info=ptype.split("\\|");
		params.put("tp", params_info[0]);
		params.put("pushpwd", params_info[1]);
		params.put("touname", params_info[2]);
		params.put("pushtext", params_info[3]);
		if(params_info.length>4) params.put("iememobile", params_info[4]);
		else params.put("iememobile", MainActivity.deviceId+MainActivity.phoneNumber);
		files.put(qstr, new File(qstr));
		
		try {
			result = UrlUtils.postMultipart(url, params, files);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Any id under 100 is passed on, including negatives, which getDataById answers with "".
	 */
	@JavascriptInterface
	private String getTemplet(int qtyp)
	{
		String result = "";
		try {
			if(qtyp<100)
				result=getDataById(qtyp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@JavascriptInterface
	private String getStr(int qtyp)
	{
		String result = "";
		try {
			if(qtyp>=100&&qtyp<200)
				result=getDataById(qtyp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 0 and 1 switch pages, 2, 4, 5 and 6 start activities with the request codes shown, and 210
	 * to 212 ask for confirmation before clearing. Unlisted ids do nothing.
	 */
	private void openTarget(int qtyp)
	{
		Intent intent=new Intent();		
		switch (qtyp) {
		case 0:
			MainActivity.instance.switchToPage(qtyp);
			break;
		case 1:
			MainActivity.instance.switchToPage(qtyp);
			break;
		case 2:
			intent.setClass(context, GSActivity.class);
			intent.putExtra("EXTRA_ID_BOOKMARK_TABINDEX", 2);			
			MainActivity.instance.startActivityForResult(intent, 0);
			break;
		case 4:
			intent.putExtra("explorer_title",context.getString(R.string.opendialog_openexplorer));
			intent.putExtra("OPSTR", "explorer");
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() +
					File.separator + "bratania")), "*/*");
			intent.setClass(context, ExDialogActivity.class);
			MainActivity.instance.startActivityForResult(intent, 3);
			break;	
		case 5:
			MainActivity.instance.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
			break;
		case 6:
			intent.setClass(context, CaptureActivity.class);
			MainActivity.instance.startActivityForResult(intent, 6);
			break;
		case 10:
			MainActivity.instance.refreshCloudPage();
			break;
		case 100:
			MainActivity.instance.openGameActivity();
			break;
		case 105:
			MainActivity.instance.showMapSearch(null);
			break;
		case 110:
			MainActivity.instance.loadHome("about:game");
			break;
		case 210:
			ApplicationUtils.showConfirmDialog(context, R.string.Commons_ClearHistory, new ClearHistoryListener(CloudJsBridge.this));
			break;
		case 211:
			ApplicationUtils.showConfirmDialog(context, R.string.Commons_ClearCache, new ClearCacheListener(CloudJsBridge.this));
			break;
		case 212:
			ApplicationUtils.showConfirmDialog(context, R.string.Commons_ClearCookies, new ClearCookiesListener(CloudJsBridge.this));
			break;
		}	
		return;
	}

	/**
	 * 100 lists search keys, 120 gives the two search URLs, 130 gives history as HTML, and 0 to 6
	 * give the template HTML. Any other id answers "".
	 */
	private String getDataById(int id)
	{
		String result = "";
		switch(id)
		{
			case 100:
				if (dbHelper == null)
					dbHelper = new CloudDatabase(context);
				dbHelper.open();
				StringBuilder sb=new StringBuilder();
				Cursor cur=dbHelper.querySearchKeys(null);
				if (cur.moveToFirst()) {
					do {
						// Each row becomes "egnid|schkey" followed by CRLF. Example: rows (1,a)
						// and (2,b) give "1|a\r\n2|b\r\n".
						sb.append(cur.getString(cur.getColumnIndex("egnid")));
						sb.append('|');
						sb.append(cur.getString(cur.getColumnIndex("schkey")));
						sb.append("\r\n");
					}while (cur.moveToNext());
				}
				cur.close();
				result=sb.toString();
				dbHelper.helper.close();
				break;		
			case 120:
				result=SearchConfig.baiduSearchUrl+"|"+SearchConfig.googleSearchUrl;
				break;
				
			case 130:
				sb = new StringBuilder();
				try {
					for (HistoryItem item : BookmarksProviderWrapper.getHistoryItems(context.getContentResolver())) {
						String faviconCode = TextCodec.toBase64(item.getFavicon());
						// An empty encoding falls back to the "d1.png" image; otherwise the
						// favicon is inlined as a PNG data URI. The url and title are HTML-escaped
						// before being placed in the list item.
						faviconCode = "".equals(faviconCode) ? "d1.png" : "data:image/png;base64,"	+ faviconCode;
						sb.append(String.format("<li><img src='%s' /><a href='%s'>%s</a></li>",
										faviconCode, TextUtils.htmlEncode(item.getUrl()), TextUtils.htmlEncode(String.valueOf(item.getTitle()))));
					}
					result=sb.toString();
				} catch (Exception e) {
					// history unavailable: answer with an empty list
				}
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				result=ApplicationUtils.getTemplateHtml();
				break;
		}
        return result;
	}
}
