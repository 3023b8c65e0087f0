/*
 * Shows decoration picture sets in a full-screen, swipeable pager. It flattens the application's
 * shared list of sets into one list of pictures, titling each with its position in its set and its
 * set's list index, and hands that list to a state pager adapter that builds one fragment per
 * picture. Reaching the last picture requests the next page of sets from the server, appends them
 * to both lists and refreshes the adapter. Selecting a page updates the current picture, its
 * thumbnail URL and its set index, which the save, share, collect and comment actions then use. A
 * comment count sent back by the comment screen is added to the set and returned to the caller on
 * exit.
 */
package com.lorvelia.wheredecoration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.BitmapManager1;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Pic;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.database.TKDB;
import com.lorvelia.util.Confing;
import com.lorvelia.util.MyNumberKeyListener;
import com.lorvelia.util.MyToast;
import com.lorvelia.util.ShouCangUtile;
import com.lorvelia.util.ToolUtil;
import com.lorvelia.view.ImageZoomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own bar buttons and for the booking popup's views,
 * dispatching on view id in onClick.
 */
public class BrowsBigpicFragmentPager extends FragmentActivity implements View.OnClickListener {
	ImageZoomViewPager mPager;
	MyAdapter mAdapter;
	ImageView collectimg;
	/**
	 * Flat list of every picture across all sets, in set order; the same list object is held by
	 * the adapter, so appends here show up after notifyDataSetChanged.
	 */
	private List<Pic> pics;
	private boolean isloading;
	SerchFilter sserchFilter;
	/**
	 * Server page number of the sets already held; loadpic increments it before asking and rolls
	 * it back on failure.
	 */
	private int page;
	private String s;
	/**
	 * List position of the set the caller opened, turned into a pager position by addPics.
	 */
	private int index;
	private ProgressDialog pdlog;
	private boolean fromshoucang;
	private Button btn_back, btn_save;
	private ShouCangUtile shouCangutile;
	private LinearLayout iv_shard, iv_yuyue;
	private PopupWindow popu_shard, popu_yuyue;
	private TextView tv_message;
	/**
	 * Pager position of the first picture of the set at index.
	 */
	private int currentitemindex;
	private RelativeLayout relativeLayout;
	private LinearLayout linearLayout;
	private TextView commentnumber;
	private String commentcount;
	/**
	 * List position of the current picture's set within xiaoguotus, parsed from the picture's
	 * title.
	 */
	private int indexofxiaoguotus;
	private TextView shoucangTextView;
	static BitmapManager1 bm;
	private EditText et_phone;
	/**
	 * Message code that handler treats as a top-bar margin update.
	 */
	private int GONE_VISIBLE = 1;
	private Pic p;
	/**
	 * Thumbnail URL of the current picture; it also names the cache file that save and share read.
	 */
	private static String filename;
	/**
	 * The application's shared list of sets; loadpic appends to this same list.
	 */
	List<Xiaoguotu> xiaoguotus;
	private  String IMAGE_CACHE_DIR = Utils.dirname;

	private String o;

	private String j;

	private String z;

	private ImageFetcher mImageFetcher;

	/**
	 * Order matters here: the title feature is requested before any content view is set, pictures
	 * are flattened before the adapter is built, and the pager listener is set before the starting
	 * page is chosen.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bigpic);
		shoucangTextView = (TextView) this.findViewById(R.id.shoucangtext);
		commentnumber = (TextView) this.findViewById(R.id.commentnumber);
		fromshoucang = this.getIntent().getBooleanExtra("fromshoucang", false);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.125f); // Set memory cache to 12.5%
													// of mem class

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取当前屏幕的大小
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Decode size is half the longer screen side, so rotation does not change it; a 720x1280
		// screen gives 640.
		height=height>width?height:width;
		height=height/2;

		mImageFetcher = new ImageFetcher(this, height);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setImageFadeIn(false);
		Intent intent = this.getIntent();
		// Read before addPics, which walks this list.
		xiaoguotus =To8toApplication.getInstance().xiaoguotus;
		collectimg = (ImageView) this.findViewById(R.id.collectimg);
		bm = BitmapManager1.getinstance(5);
		sserchFilter = (SerchFilter) intent.getSerializableExtra("serchfilter");
		index = intent.getIntExtra("index", 0);
		page = intent.getIntExtra("p", 0);
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("加载中...");
		btn_back = (Button) findViewById(R.id.back_btn);
		btn_save = (Button) findViewById(R.id.btn_save);
		iv_shard = (LinearLayout) findViewById(R.id.iv_shard);
		iv_yuyue = (LinearLayout) findViewById(R.id.iv_yuyue);
		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		iv_shard.setOnClickListener(this);
		iv_yuyue.setOnClickListener(this);
		findViewById(R.id.iv_collect).setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		linearLayout = (LinearLayout) findViewById(R.id.linear_buttom);
		LinearLayout xx = (LinearLayout) findViewById(R.id.xx);
		LinearLayout yy = (LinearLayout) findViewById(R.id.yy);
		LinearLayout cc = (LinearLayout) findViewById(R.id.cc);
		LinearLayout zz = (LinearLayout) findViewById(R.id.zz);
		xx.getBackground().setAlpha(125);
		yy.getBackground().setAlpha(125);
		zz.getBackground().setAlpha(125);
		cc.getBackground().setAlpha(125);
		relativeLayout.getBackground().setAlpha(125);
		tv_message.setText("");

		pics = new ArrayList<Pic>();
		addPics();

		// The adapter gets the same pics list, so later appends in loadpic need only a
		// notifyDataSetChanged.
		mAdapter = new MyAdapter(getSupportFragmentManager(), pics,
				mImageFetcher);

		mPager = (ImageZoomViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageSelected(int position) {
				// Loads the next page only on the last picture, and only when the caller did not
				// set "iscollect" and did not clear "canloadnext"; the progress dialog is
				// dismissed by either callback of loadpic.
				if (position == pics.size() - 1
						&& !getIntent().getBooleanExtra("iscollect", false)
						&&getIntent().getBooleanExtra("canloadnext", true)) {
					loadpic();
					pdlog.show();
				}
				p = pics.get(position);

				String imgfilename = p.getFilename();
				// Drops the first character and puts "_t" before each dot, so "/a/b.jpg" becomes
				// "a/b_t.jpg".
				imgfilename = imgfilename.substring(1, imgfilename.length()).replace(
						".", "_t.");
				filename = "http://pic.decorapp.example/" + imgfilename;

				// 标题末尾的数字是该图片所属套图在 xiaoguotus 中的下标
				String title = p.getMtitle();
				// For the title "第2张/本套共3张4", the part after "/" is "本套共3张4" and the part after
				// its first "张" is "4".
				String str = title.split("/")[1].split("张")[1];
				Log.i("osme", "" + title);
				// Shows the title without the trailing set index, e.g. "第2张/本套共3张".
				tv_message.setText(title.subSequence(0,
						title.lastIndexOf("张") + 1));
				indexofxiaoguotus = Integer.parseInt(str);
				// From the favourites screen the label always reads "评论"; otherwise it shows the
				// set's stored count, or "0" when this picture has no comment number.
				if (p.getCommentnumber() != null
						&& !"".equals((p.getCommentnumber()))) {
					if (fromshoucang) {
						commentnumber.setText("评论");
					} else {
						commentnumber.setText(xiaoguotus.get(indexofxiaoguotus)
								.getCommentnum());
					}
				} else {
					if (fromshoucang) {
						commentnumber.setText("评论");
					} else {
						commentnumber.setText("0");
					}
				}
			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// This starting position comes from addPics, so the pager opens on the first picture of
		// the chosen set.
		mPager.setCurrentItem(currentitemindex);
		// Keeps two pages on each side alive, so nearby pictures are not rebuilt on every swipe.
		mPager.setOffscreenPageLimit(2);
		// The initial page is prepared by hand with the same title parsing as onPageSelected.
		String title = pics.get(currentitemindex).getMtitle();
		String str = title.split("/")[1].split("张")[1];
		tv_message.setText(title
				.subSequence(0, title.lastIndexOf("张") + 1));
		indexofxiaoguotus = Integer.parseInt(str);
		p = pics.get(currentitemindex);
		String imgfilename = p.getFilename();
		imgfilename = imgfilename.substring(1, imgfilename.length()).replace(
				".", "_t.");
		filename = "http://pic.decorapp.example/" + imgfilename;
		if (xiaoguotus.get(indexofxiaoguotus) != null
				&& !"".equals(xiaoguotus.get(indexofxiaoguotus))) {
			if (fromshoucang) {
				commentnumber.setText("评论");
			} else {
				commentnumber.setText(xiaoguotus.get(indexofxiaoguotus)
						.getCommentnum());
			}
		} else {
			if (fromshoucang) {
				commentnumber.setText("评论");
			} else {
				commentnumber.setText("0");
			}
		}
		// Opens the comment screen for the current set with request code 12, which
		// onActivityResult matches.
		this.findViewById(R.id.iv_comment).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", xiaoguotus
								.get(indexofxiaoguotus).getOldcid());
						bundle.putString("type", "anli");
						// The count is parsed and re-stringified, so a non-numeric stored count
						// throws here.
						bundle.putString(
								"commentnumber",
								""
										+ Integer
												.parseInt(xiaoguotus.get(
														indexofxiaoguotus)
														.getCommentnum()));
						bundle.putString("id", xiaoguotus
								.get(indexofxiaoguotus).getOldcid());

						ScreenSwitch.switchActivity(
								BrowsBigpicFragmentPager.this,
								CommmentActivity.class, bundle, 12);
					}
				});
	}

	/**
	 * Adds the returned count to the current set's stored count, e.g. "5" plus 2 gives "7", and
	 * keeps it in commentcount so back() can pass it on.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12 & resultCode == 2 & data != null) {
			commentcount = data.getIntExtra("count", 0) + "";
			xiaoguotus.get(indexofxiaoguotus).setCommentnum(
					(Integer.parseInt(xiaoguotus.get(indexofxiaoguotus)
							.getCommentnum())
							+ Integer.parseInt(commentcount.toString()) + ""));
			if (fromshoucang) {
				commentnumber.setText("评论");
			} else {
				commentnumber.setText(xiaoguotus.get(indexofxiaoguotus)
						.getCommentnum());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.btn_save:
			// Saving needs mounted external storage; otherwise the click does nothing.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File folder = new File(Confing.to8to_cach);
				if (!folder.exists()) {// 判断目录是否存在
					folder.mkdir();
				}
				File savefolder = new File(Confing.savepic);
				if (!savefolder.exists()) {// 判断目录是否存在
					savefolder.mkdir();
				}
				// The picture is saved under the last segment of filename; one already there is kept.
				File file = new File(savefolder, filename.substring(filename.lastIndexOf("/") + 1));
				if (!file.exists()) {
					String imgfilename = p.getFilename();
					imgfilename = imgfilename.substring(1,
							imgfilename.length()).replace(".", "_t.");
					String mfilename = imgfilename.substring(
							imgfilename.lastIndexOf("/") + 1,
							imgfilename.length());
					// Takes the fetcher's disk-cache file for this thumbnail URL, named by its
					// hash key plus ".0", and passes it to movefile with a target in the save
					// folder.
					new ToolUtil().movefile(Utils.getDiskCacheDir(this) + "/"
							+ ImageCache.hashKeyForDisk(filename) + ".0",
							Confing.savepic + "/"
									+ mfilename);
					MyToast toast = new MyToast(BrowsBigpicFragmentPager.this,
							"已保存");
					// Asks the media scanner to index the new file so gallery apps can list it.
					MediaScannerConnection.scanFile(BrowsBigpicFragmentPager.this,
							new String[] { Confing.savepic + "/" + mfilename }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								
								@Override
								public void onScanCompleted(String path, Uri uri) {
									Log.i("osme",path+" url:"+uri);

								}
							});
				}
			}
			break;
		case R.id.iv_collect:
			// Stores the whole current set, not just the picture, in the local collection
			// database.
			new TKDB(this).add(xiaoguotus.get(indexofxiaoguotus));
			new MyToast(this, "已收藏");
			shoucangTextView.setText("已收藏");
			collectimg.setImageResource(R.drawable.collected);
			break;
		case R.id.iv_shard:// 点击分享

			// Any dialog already shown under the tag "dialog" is removed in the same transaction
			// that shows the new one, so only one share dialog exists.
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			// Adding to the back stack lets the back key close the share dialog before leaving the
			// screen.
			ft.addToBackStack(null);
			String text = "#示例装修图库#我在【装修图库】发现了这张案例图片，很喜欢，分享给大家。想看更多高清装修案例，推荐下载：http://app.weibo.com/detail/6M4Kgm";
			if (filename != null && !filename.equals("")) {
				String imgfilename = p.getFilename();
				imgfilename = imgfilename.substring(1, imgfilename.length()).replace(
						".", "_t.");
				MobclickAgent.onEvent(this, "click_sharepic");
				// The share dialog gets both the local cache path and the network URL of the same
				// thumbnail.
				String navurl = Utils.getDiskCacheDir(this)+"/"+ImageCache.hashKeyForDisk(filename)+".0";
				String neturl="http://pic.decorapp.example/" + imgfilename;
				SNSSelectFragMentDialog pd = new SNSSelectFragMentDialog(text, text,navurl,neturl,
						"http://app.weibo.com/detail/6M4Kgm");
				pd.setFromtukupic(true);
				pd.setStyle(android.R.style.Theme_Light_NoTitleBar, 0);
				pd.show(ft, "dialog");
			} else 
			new MyToast(this, "图片未加载完成，请稍后再试");
			break;
		case R.id.iv_yuyue:// 点击预约
			Bundle bundle = new Bundle();
			bundle.putString("url","http://m.decorapp.example/yezhu/zxbj.php?fromapp=1&pagetype=190");
			ScreenSwitch.switchActivity(this, PublicSendWebActivity.class, bundle);
			break;
		// Submits the phone number typed into the booking popup; its fields exist only after
		// createYuyueView has run.
		case R.id.btn_shenqing:
			if (ToolUtil.isMobileNO(et_phone.getText().toString())) {
				
				To8toParameters params = new To8toParameters();
				params.addParam("phone",et_phone.getText().toString());
				params.addParam("type","2");
				params.addParam("sid","72");
				params.addParam("url", "http://www.decorapp.example/mobileapp/zxhelper.php?action=freeapply");
				params.addParam("requestype", "post");
				new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
					
					@Override
					public void onException(Exception e, String tag) {
						Toast.makeText(BrowsBigpicFragmentPager.this,"提交失败",2000).show();
						
					}
					
					@Override
					public void onComplete(JSONObject json, String tag) {
						Map<String, Object> resultMap = new HashMap<String, Object>();
						boolean sucess=false;
						try {
							// Only a status of 1 counts as success; a missing or non-integer
							// status is treated as failure, and failures get no toast here.
							if (json.getInt("status")==1) {
								sucess=true;
							}
						} catch (JSONException e) {
						}
						if(sucess){
							Toast.makeText(BrowsBigpicFragmentPager.this,"提交成功",2000).show();
						}
						
					}
				}, BrowsBigpicFragmentPager.this, "");
				// The popup closes as soon as the request is dispatched, without waiting for the
				// reply.
				popu_yuyue.dismiss();
				
			} else {
				Toast.makeText(this, "请输入正确的电话号码", 1500).show();
			}

			break;
		case R.id.btn_zixun:
			new ToolUtil().calltelephone("4000000000", this);
			break;
		case R.id.iv_del: // 预约取消
			popu_yuyue.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Walks the sets in order and, on reaching the chosen set, records the current picture count
	 * as its start; with sets of 3 and 4 pictures and index 1, currentitemindex becomes 3.
	 */
	public void addPics() {
		int i = 0;
		for (Xiaoguotu xx : xiaoguotus) {
			if (i == index)
				currentitemindex = pics.size();
			addpic(xx, i);
			i++;
		}

	}

	/**
	 * Appends the set's pictures to pics, stamping each with the set's id and a title that holds
	 * its 1-based position, the set size and the set's list position.
	 */
	public void addpic(Xiaoguotu x, int indexofxiaoguotulist) {
		int size = x.getPics().size();
		int f = 1;
		for (Pic p : x.getPics()) {
			pics.add(p);
			p.setId(x.getOldcid());
			// For the second picture of a 3-picture set at list position 4 the title is
			// "第2张/本套共3张4", which onPageSelected splits back apart.
			p.setMtitle("第" + f + "张/本套共" + size + "张" + indexofxiaoguotulist);
			f++;
		}
	}

	/**
	 * Requests the next page of sets using the caller's page size and filters, then appends the
	 * reply to both lists.
	 */
	public void loadpic() {
		// Incremented first so the request asks for the following page; onException undoes it so a
		// retry asks for the same one.
		page++;
		To8toParameters	params = new To8toParameters();
		params.addParam("p", "" + page);
		params.addParam("action", "getimg");
		// The caller's page size, so that page p+1 follows the sets it already holds.
		params.addParam("pg", "" + getIntent().getIntExtra("pg", 20));
		// The caller's filter: TukuFragment sends one parameter name and its value as "serchfilter",
		// PictruesActivity2 sends its z and s (or j), o and h as extras of those names.
		if (sserchFilter != null) {
			params.addParam(sserchFilter.getName(), "" + sserchFilter.getId());
		}
		for (String key : new String[] { "z", "s", "j", "o", "h" }) {
			if (getIntent().getStringExtra(key) != null) {
				params.addParam(key, getIntent().getStringExtra(key));
			}
		}
		isloading = true;
		params.addParam("url", "http://www.decorapp.example/mobileapp/zxhelper.php");
		params.addParam("requestype", "get");
		new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
			
			@Override
			public void onException(Exception e, String tag) {
				isloading = false;
				// Rolls back the page count and hides the dialog that onPageSelected showed.
				page--;
				pdlog.dismiss();
				
			}
			
			@Override
			public void onComplete(JSONObject json, String tag) {
				JSONArray jobb = null;
				try {
					jobb = json.getJSONArray("content");
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without a "content" array is handled as a failure, which also undoes
					// the page count.
					onException(e, tag);
					return;
				}
				GsonBuilder mGsonBuilder = new GsonBuilder(); 
				// Only fields marked with Gson's expose annotation are filled in on each parsed
				// set.
				mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson mGson = mGsonBuilder.create();
				Type listType = new TypeToken<List<Xiaoguotu>>() {}.getType(); 
				List<Xiaoguotu> pbs = mGson.fromJson(jobb.toString(), listType);
				// Numbering starts at the old list size, so each new set's titles carry the list
				// position it gets after addAll.
				int i = xiaoguotus.size();
				xiaoguotus.addAll(pbs);
				for (Xiaoguotu x : pbs) {
					addpic(x, i);
					i++;
				}

				// The adapter rereads pics.size(), so the appended pictures become new pages after
				// the current last one.
				mAdapter.notifyDataSetChanged();
				pdlog.dismiss();
				isloading = false;
				
			}
		}, this, "");
	}


	/**
	 * Builds the booking popup and wires its close, submit and call buttons to this activity's
	 * onClick.
	 */
	private void createYuyueView() {
		View view = getLayoutInflater().inflate(R.layout.popu_yuyue, null);
		view.getBackground().setAlpha(0);
		ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
		Button btn_shenqing = (Button) view.findViewById(R.id.btn_shenqing);
		Button btn_zixun = (Button) view.findViewById(R.id.btn_zixun);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_phone.setKeyListener(new MyNumberKeyListener());

		iv_del.setOnClickListener(this);
		btn_shenqing.setOnClickListener(this);
		btn_zixun.setOnClickListener(this);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int i = (int) (304 * (outMetrics.scaledDensity + 0.5f));
		float scale = getResources().getDisplayMetrics().density;
		// Width is 310dp in pixels, rounded; at density 2.0 it is 620.
		int withs = (int) (310 * scale + 0.5f);
		int i1 = (int) (163 * (outMetrics.scaledDensity + 0.5f));
		// The popup is focusable, so its phone field can take keyboard input.
		popu_yuyue = new PopupWindow(view, withs, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		popu_yuyue.setFocusable(true);
		popu_yuyue.setOutsideTouchable(true);
		popu_yuyue.setAnimationStyle(R.style.PopupAnimation);
	}

	/**
	 * Toggles the top and bottom bars: showing them resets their margins to zero, and hiding them
	 * moves them off-screen by negative margins before setting them GONE.
	 */
	public void visiblegong() // 显示隐藏顶部和底部
	{

		if (linearLayout.getVisibility() == View.GONE) {
			linearLayout.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.VISIBLE);
			Animation buttom_in = AnimationUtils.loadAnimation(this,
					R.anim.push_buttom_in2);
			Animation top_in = AnimationUtils.loadAnimation(this,
					R.anim.push_top_in2);
			linearLayout.setAnimation(buttom_in);
			buttom_in.setFillAfter(true);
			buttom_in.start();
			relativeLayout.setAnimation(top_in);
			top_in.setFillAfter(true);
			top_in.start();
			android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout
					.getLayoutParams();
			layoutParams.bottomMargin = 0;
			linearLayout.setLayoutParams(layoutParams);
			android.widget.RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relativeLayout
					.getLayoutParams();
			layoutParams2.topMargin = 0;
			relativeLayout.setLayoutParams(layoutParams2);
		} else if (linearLayout.getVisibility() == View.VISIBLE) {
			Animation buttom_out = AnimationUtils.loadAnimation(this,
					R.anim.push_buttom_out2);
			Animation top_out = AnimationUtils.loadAnimation(this,
					R.anim.push_top_out2);
			linearLayout.setAnimation(buttom_out);
			relativeLayout.setAnimation(top_out);
			buttom_out.setFillAfter(true);
			buttom_out.start();
			top_out.setFillAfter(true);
			top_out.start();
			android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout
					.getLayoutParams();
			// The bottom margin is a raw -72 pixels, while the top bar's offset is 45dp converted
			// to pixels.
			layoutParams.bottomMargin = -72;
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setVisibility(View.GONE);
			android.widget.RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relativeLayout
					.getLayoutParams();
			layoutParams2.topMargin = -ToolUtil.dip2px(this, 45);
			relativeLayout.setLayoutParams(layoutParams2);
			relativeLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the image fetcher's cache when the screen is destroyed.
		mImageFetcher.closeCache();
	}

	@Override
	public void onBackPressed() {
		back();
		super.onBackPressed();
	}

	/**
	 * Returns result code 2 with the comment count as a String extra only if a count came back
	 * from the comment screen; either way it finishes through ScreenSwitch.
	 */
	public void back() {
		if (!(commentcount == null || "".equals(commentcount))) {
			Intent intent = new Intent();
			intent.putExtra("count", commentcount);
			setResult(2, intent);
			finish();
			ScreenSwitch.finish(BrowsBigpicFragmentPager.this);
		} else {
			finish();
			ScreenSwitch.finish(BrowsBigpicFragmentPager.this);
		}
	}

	/**
	 * Creates a new picture fragment for each requested position; being a state adapter, it drops
	 * fragments that go off-screen and keeps only their saved state.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		List<Pic> pics;
		private ImageFetcher imageFetcher;

		public MyAdapter(FragmentManager fm, List<Pic> pics,
				ImageFetcher imageFetcher) {
			super(fm);
			// Keeps the caller's list by reference, so later appends to the activity's pics show
			// up here.
			this.pics = pics;
			this.imageFetcher = imageFetcher;
		}

		public int getCount() {
			return pics.size();
		}

		public Fragment getItem(int position) {
			return new BigPicFragment(pics.get(position), imageFetcher);
		}
	}

	/**
	 * On a GONE_VISIBLE message, sets the top bar's top margin to msg.arg1 pixels.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GONE_VISIBLE) {
				android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout
						.getLayoutParams();
				layoutParams.topMargin = Integer.valueOf(msg.arg1);
				relativeLayout.setLayoutParams(layoutParams);
				layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
			}
		}
	};

}
