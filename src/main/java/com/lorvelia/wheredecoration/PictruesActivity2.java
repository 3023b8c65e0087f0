/*
 * An Android screen showing a three-column waterfall of picture thumbnails, fetched 15 at a time
 * from a remote API and filtered by space, style, partial area, house layout and a hot/new toggle.
 * loadimgs sends the request, and its listener posts the parsed list to handler as message 6 after
 * one second. additem then places each picture in the column that ends highest. Message 2 is a
 * polling loop, started on touch-up and after each batch, that passes the scroll position to every
 * image view and fetches the next page when the bottom is reached. A background SaveBitmap thread
 * drains the static savetosdcardlist queue, controlled by cansave and the saver field.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.adapter.FilterPopAdapter;
import com.lorvelia.api.DefineApi;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.BitmapManager3;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.interfaces.To8toRequestInterface;
import com.lorvelia.util.Confing;
import com.lorvelia.util.MyToast;
import com.lorvelia.util.ToolUtil;
import com.lorvelia.view.ElasticScrollView;
import com.lorvelia.view.WallterImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictruesActivity2 extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	private BitmapManager3 bManager;
	public List<WallterImageView> imageviews;
	private ElasticScrollView mScrollView;
	private LinearLayout mLinearLayout, layout_load;
	private RelativeLayout rootview;
	/**
	 * Width of one column: the screen width from Confing divided by column_count.
	 */
	private float coumnu_with;
	/**
	 * While true the current saver thread keeps looping; onPause and releaseall clear it and
	 * loadimgs sets it again.
	 */
	private boolean cansave = true;
	private SaveBitmap saver;
	private final int column_count = 3;
	private To8toRequestInterface xiaoguotuapi;
	private List<LinearLayout> waterfall_items;
	private ToggleButton toggbutton;
	private TextView loadtext, tv_kongjian, tv_fengge, tv_jubu, tv_fangxing;
	private ProgressBar loadprogressbar;
	private int lastscrolly;
	private LinearLayout selectcontainerFrameLayout;
	private PopupWindow poptwindow;
	private String refresh = "";
	/**
	 * Bare file names of the shown thumbnails in load order, e.g. "/a/b.jpg" is stored as
	 * "b_r.jpg"; cleared whenever the query or page count resets.
	 */
	public static List<String> filenames = new ArrayList<String>();
	private long exitTime = 0;//按两次退出

	/**
	 * Cleared just before the big-picture screen opens so that onPause keeps the bitmaps; onResume
	 * sets it back.
	 */
	public boolean canreleas = true;
	public boolean onrefres = false;
	public boolean isvisible = true;

	/**
	 * Query values sent as request parameters; jubu "-1" means no partial-area filter, and then z
	 * and s are sent instead of j.
	 */
	private String style = "0", jubu = "-1", space = "0", hotornew = "2", fangxing = "0";
	/**
	 * Number of the last requested page: incremented before each request and decremented on
	 * failure, so 0 means no page is in hand.
	 */
	private int page = 0;
	/**
	 * Pictures in display order; a thumbnail's view id is its index here.
	 */
	private List<Xiaoguotu> datas;
	/**
	 * Queue of key-to-bitmap maps waiting to be written to the SD card; replaced with a fresh
	 * synchronized list on each onCreate.
	 */
	public static List<HashMap<String, Bitmap>> savetosdcardlist;
	/**
	 * Allows one request at a time; onPause sets it so neither loadimgs nor the poll loop fetches
	 * while paused.
	 */
	private boolean isloading = false;
	/**
	 * Gap in pixels above each thumbnail, used both as the layout margin and in the y value passed
	 * to each view.
	 */
	private int imagviewmargin = 8;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictrues2);
		imageviews = new ArrayList<WallterImageView>();
		savetosdcardlist = Collections.synchronizedList(new ArrayList<HashMap<String, Bitmap>>());
		rootview = (RelativeLayout) this.findViewById(R.id.mainLayout);
		// Touches on the root layout go to onTouch, which hides an open filter container.
		rootview.setOnTouchListener(this);
		init();
		MobclickAgent.onEvent(this, "tuku_in");
		// The saver starts only after init, so the queue and views exist before it first reads
		// them.
		saver = new SaveBitmap();
		saver.start();
	}

	private void init() {
		datas = new ArrayList<Xiaoguotu>();
		bManager = BitmapManager3.getinstance(30);
		mScrollView = (ElasticScrollView) findViewById(R.id.scrollView1);
		mScrollView.setBackgroundColor(Color.WHITE);
		// Content is inflated apart from the activity layout and handed to the scroll view, so
		// layout_load is looked up in it rather than in the activity.
		View v = LayoutInflater.from(this).inflate(R.layout.piccontent, null);
		mLinearLayout = (LinearLayout) v.findViewById(R.id.picontents);
		coumnu_with = Confing.screenwith / column_count;
		// Scroll-view touches also reach onTouch, where lifting a finger starts the poll loop.
		mScrollView.setOnTouchListener(this);
		mScrollView.addChild(v);
		tv_kongjian = (TextView) this.findViewById(R.id.tv_kongjian);
		tv_fengge = (TextView) this.findViewById(R.id.tv_fengge);
		tv_jubu = (TextView) this.findViewById(R.id.tv_buju);
		selectcontainerFrameLayout = (LinearLayout) this
				.findViewById(R.id.select_container);
		layout_load = (LinearLayout) v.findViewById(R.id.layout_load);
		tv_kongjian.setOnClickListener(this);
		tv_fengge.setOnClickListener(this);
		tv_jubu.setOnClickListener(this);
		tv_fangxing = (TextView) findViewById(R.id.tv_fangxing);
		tv_fangxing.setOnClickListener(this);
		toggbutton = (ToggleButton) findViewById(R.id.hotnew);
		toggbutton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// "1" when checked and "2" otherwise, sent as parameter o.
						if (isChecked) {
							hotornew = "1";
						} else {
							hotornew = "2";
						}
						releaseall();
						page = 0;
						filenames.clear();
						// The columns are emptied at once so old thumbnails vanish before the new
						// first page arrives; additem clears imageviews and datas when page is 1.
						waterfall_items.get(0).removeAllViews();
						waterfall_items.get(1).removeAllViews();
						waterfall_items.get(2).removeAllViews();

						loadimgs("");
					}
				});
		loadtext = (TextView) findViewById(R.id.loadtext);
		loadtext.setOnClickListener(this);
		loadprogressbar = (ProgressBar) findViewById(R.id.loadprogressbar);
		mScrollView
				.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// refresh is non-empty while a pull-to-refresh is in flight. This ignores
						// further pulls until onComplete or onException clears it. A page load still
						// in flight does not hold the refresh back: its answer is dropped.
						if (refresh.equals("")) {
							if (loadprogressbar.getVisibility() == View.INVISIBLE) {
								loadprogressbar.setVisibility(View.VISIBLE);
							}
							filenames.clear();
							page = 0;
							refresh = "refreshing";
							isloading = false;
							loadimgs(refresh);
						}
					}
				});
		// Must follow the mLinearLayout lookup, since the columns are added to it.
		initcoumparams();
	}

	// 初始化瀑布布局
	private void initcoumparams() {
		waterfall_items = new ArrayList<LinearLayout>();
		// Each column gets the same fixed width, e.g. a 720-pixel screen gives three 240-pixel
		// columns.
		for (int i = 0; i < column_count; ++i) {
			LinearLayout itemLayout = new LinearLayout(this);
			android.widget.LinearLayout.LayoutParams itemParam = new android.widget.LinearLayout.LayoutParams(
					(int) coumnu_with, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(4, 2, 4, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			mLinearLayout.addView(itemLayout);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// While the filter container shows, a tap on the root layout only hides it and consumes
		// the event.
		if (v.getId() == R.id.mainLayout
				&& selectcontainerFrameLayout.getVisibility() == View.VISIBLE) {
			selectcontainerFrameLayout.setVisibility(View.GONE);
			return true;
		}
		switch (event.getAction()) {
		// Down and move cancel any pending poll, so refreshing waits until the finger lifts;
		// returning false leaves scrolling to the view.
		case MotionEvent.ACTION_DOWN:
			handler.removeMessages(2);
			break;
		case MotionEvent.ACTION_MOVE:
			handler.removeMessages(2);
			break;
		case MotionEvent.ACTION_UP:
			handler.sendEmptyMessage(2);
			break;
		}
		return false;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 6 carries one page from onComplete; arg1 is 1 for a tagged request, so the
			// pull-to-refresh header is closed first.
			if (msg.what == 6) {
				if (msg.arg1 == 1) {
					mScrollView.onRefreshComplete();
				}
				@SuppressWarnings("unchecked")
				List<Xiaoguotu> list = (List<Xiaoguotu>) msg.obj;
				additem(list);
			}
			if (msg.what == 2) {
				lastscrolly = mScrollView.getScrollY();
				
				// Bottom test: scroll offset minus footer height equals content height minus
				// viewport height, e.g. content 3000, viewport 1000, footer 100 holds at scrollY
				// 2100.
				if ((lastscrolly - layout_load.getHeight()) == (mLinearLayout
						.getHeight() - mScrollView.getHeight())
						&& isloading == false) {
					// Once the footer reads "no more", the images are refreshed and no further
					// poll is scheduled; otherwise a next page is fetched, whose additem restarts
					// polling.
					if (loadtext.getText().toString().equals("没有更多了")) {
						for (WallterImageView img : imageviews) {
							img.refresh(mScrollView.getScrollY());
						}
					} else {// 没有加载数据的时候
						if (isloading == false) {
							loadimgs("");
						} else {
							handler.removeMessages(2);
						}
					}
				} else {
					// lastscrolly was read just above, so this branch runs unless the scroll moved
					// in between; both branches reschedule in 70 ms, so polling lasts until a
					// touch, pause, filter change or bottom hit removes it.
					if (lastscrolly == mScrollView.getScrollY()) {
						lastscrolly = mScrollView.getScrollY();
						for (WallterImageView img : imageviews) {
							img.refresh(mScrollView.getScrollY());
						}
						handler.sendEmptyMessageDelayed(2, 70);
					} else {
						handler.sendEmptyMessageDelayed(2, 70);
					}
				}
			}
		}
	};

	// 添加瀑布流图片
	public void additem(List<Xiaoguotu> pbs) {
		// page is 1 only for the first page of a query, because loadimgs bumps it before the
		// request, so old views and data are dropped here.
		if (page == 1) {
			waterfall_items.get(0).removeAllViews();
			waterfall_items.get(1).removeAllViews();
			waterfall_items.get(2).removeAllViews();
			imageviews.clear();
			datas.clear();
		}
		// Ids continue from the number already shown, so view id indexes datas across pages.
		int lastsize = datas.size();
		if (lastsize == 0) {
			lastsize = 0;
		}
		for (int i = 0; i < pbs.size(); i++) {
			int last_cum = 0;
			Xiaoguotu p = pbs.get(i);
			final LinearLayout firt = waterfall_items.get(0);
			final LinearLayout se = waterfall_items.get(1);
			final LinearLayout three = waterfall_items.get(2);
			// While any column is empty the picture goes to the first empty one in order 0, 1, 2.
			if (firt.getChildCount() == 0) {
				last_cum = 0;
			} else if (se.getChildCount() == 0) {
				last_cum = 1;
			} else if (three.getChildCount() == 0) {
				last_cum = 2;
			}
			if (firt.getChildCount() == se.getChildCount()
					&& se.getChildCount() == three.getChildCount()
					&& three.getChildCount() == 0) {
				last_cum = 0;
			}
			// With all columns filled the column whose last view ends highest wins; e.g. bottoms
			// 500, 300, 400 pick column 1, and 300, 300, 200 pick column 2.
			if (firt.getChildCount() != 0 && se.getChildCount() != 0
					&& three.getChildCount() != 0) {
				WallterImageView fImageView = (WallterImageView) firt
						.getChildAt(firt.getChildCount() - 1);
				WallterImageView sImageView = (WallterImageView) se
						.getChildAt(se.getChildCount() - 1);
				WallterImageView tImageView = (WallterImageView) three
						.getChildAt(three.getChildCount() - 1);
				float fh = fImageView.getY() + fImageView.getLayoutParams().height;
				float sh = sImageView.getY() + sImageView.getLayoutParams().height;
				float th = tImageView.getY() + tImageView.getLayoutParams().height;
				float columnBottoms[] = new float[] { fh, sh, th };
				float min = fh;
				for (int j = 0; j < 2; j++) {
					if (columnBottoms[j] > columnBottoms[j + 1] && columnBottoms[j + 1] < min) {
						last_cum = j + 1;
						min = columnBottoms[j + 1];
					}
					if ((columnBottoms[j] == columnBottoms[j + 1] || columnBottoms[j] < columnBottoms[j + 1])
							&& columnBottoms[j] < min) {
						last_cum = j;
						min = columnBottoms[j];
					}
				}
			}
			int with = (int) coumnu_with;
			// Height keeps the picture's aspect ratio, e.g. a 600 by 900 picture in a 240-pixel
			// column becomes 360 high.
			int height = with * p.getHeight() / p.getWidth();
			// "_r" is inserted before every dot of the path, and the result is both stored in
			// filenames and appended to the host for the URL.
			final String fn = p.getFilename().replace(".", "_r.");
			filenames.add(fn.substring(fn.lastIndexOf("/") + 1, fn.length()));
			String urlString = "http://pic.images.example" + fn;
			final LinearLayout layout = waterfall_items.get(last_cum);
			// y is where the new view starts: one margin below the last child's bottom, or just
			// the margin in an empty column.
			int y = imagviewmargin;
			if (layout.getChildCount() > 0) {
				WallterImageView lastImageView = (WallterImageView) layout
						.getChildAt(layout.getChildCount() - 1);
				y = (int) (lastImageView.getY()
						+ lastImageView.getLayoutParams().height + imagviewmargin);
			}
			final WallterImageView imgviewImageView = new WallterImageView(
					this, with, height, urlString, last_cum, y,
					waterfall_items.get(last_cum).getChildCount());
			imgviewImageView.setBackgroundColor(Color.parseColor("#e6ebe6"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(with,height);
			lp.setMargins(0, imagviewmargin, 0,	0);
			imgviewImageView.setLayoutParams(lp);
			waterfall_items.get(last_cum).addView(imgviewImageView);
			imgviewImageView.setObject(p);
			imgviewImageView.setOnClickListener(PictruesActivity2.this);
			// onClick sends this id as the index into the shared copy of datas.
			imgviewImageView.setId(lastsize + i);
			imageviews.add(imgviewImageView);
			datas.add(p);
		}
		// Starts polling so the new views receive the current scroll position.
		handler.sendEmptyMessage(2);
	}

	public void loadimgs(final String tag) {
		// onPause and releaseall stop the saver thread by clearing cansave. This restarts it
		// before the next load, and an older saver still asleep ends when it wakes.
		if (cansave == false) {
			cansave = true;
			saver = new SaveBitmap();
			saver.start();
		}
		// A call while a request is in flight does nothing.
		if (isloading == false) {
			isloading = true;
			page++;
			To8toParameters params = new To8toParameters();
			params.addParam("p", page + "");
			// Page size 15; onComplete treats any shorter reply as the last page.
			params.addParam("pg", "15");
			if (jubu.equals("-1")) {
				params.addParam("z", space);
				params.addParam("s", style);
			} else {
				params.addParam("j", jubu);
			}
			params.addParam("o", hotornew);
			params.addParam("requestype", "get");
			params.addParam("h", fangxing);
			params.addParam("url", DefineApi.TUKU_URL);
			// The tag comes back to both callbacks, which tell a refresh reply from a page reply
			// by it.
			new To8toRequestInterfaceImp().dorequest(params,
					new To8toResponseListener() {
						@Override
						public void onException(Exception e, String tag) {
							Toast.makeText(PictruesActivity2.this, "网络不佳",
									Toast.LENGTH_SHORT).show();
							isloading = false;
							if (tag.equals("refreshing")) {
								refresh = "";
								mScrollView.onRefreshComplete();
							}
							loadtext.setText("加载失败，点击重新加载");
							loadprogressbar.setVisibility(View.INVISIBLE);
							// Undoing the increment makes a retry from the footer ask for the same
							// page.
							page--;
						}

						@Override
						public void onComplete(JSONObject json, String t) {
							// A plain page reply arriving while a refresh is pending fails this
							// check and is ignored.
							if(t.equals("refreshing") || !refresh.equals("refreshing")){
								if (t.equals("refreshing")) {// 下拉刷新
								refresh = "";
							}
							isloading = false;
							JSONArray jobb = null;
							try {
								// A reply without a "content" array goes through onException,
								// which clears refresh and decrements page.
								jobb = json.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
								onException(e, t);
								return;
							}
							GsonBuilder mGsonBuilder = new GsonBuilder();
							// Only fields of Xiaoguotu marked with Expose are filled from the
							// JSON.
							mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
							Gson mGson = mGsonBuilder.create();
							Type listType = new TypeToken<List<Xiaoguotu>>() {
							}.getType();
							List<Xiaoguotu> pbs = mGson.fromJson(
									jobb.toString(), listType);
							// The "no more" footer text set here is what the poll loop checks to
							// stop fetching.
							if (pbs.size() < 15) {
								Message msg = handler.obtainMessage();
								msg.what = 6;
								msg.obj = pbs;
								msg.arg1 = 0;
								// arg1 is 1 for any non-empty tag, which here is only
								// "refreshing".
								if (!t.equals("")) {
									msg.arg1 = 1;
								}
								handler.sendMessageDelayed(msg, 1000);
								loadtext.setText("没有更多了");
								loadprogressbar.setVisibility(View.INVISIBLE);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 6;
								msg.obj = pbs;
								msg.arg1 = 0;
								if (!t.equals("")) {
									msg.arg1 = 1;
								}
								handler.sendMessageDelayed(msg, 1000);
								loadtext.setText("数据加载中...");
								loadprogressbar.setVisibility(View.VISIBLE);
							}
							}
						}
					}, PictruesActivity2.this, tag);
		}
	}

	public void onClick(View v) {
		// The footer doubles as a retry button after a failed load.
		if (v.getId() == R.id.loadtext) {
			loadtext.setText("数据加载中...");
			loadprogressbar.setVisibility(View.VISIBLE);
			loadimgs("");
		} else if (v.getId() == R.id.tv_fangxing) {
			createPopwindow(tv_fangxing, 4);
		} else if (v.getId() == R.id.tv_kongjian) {
			createPopwindow(tv_kongjian, 1);
		} else if (v.getId() == R.id.tv_fengge) {
			createPopwindow(tv_fengge, 2);
		} else if (v.getId() == R.id.tv_buju) {
			createPopwindow(tv_jubu, 3);
		} else {
			// Any other clicked view is a thumbnail; a click while the filter container shows only
			// hides it.
			if (selectcontainerFrameLayout.getVisibility() == View.VISIBLE) {
				selectcontainerFrameLayout.setVisibility(View.GONE);
			} else {
				handler.removeMessages(2);
				WallterImageView view = (WallterImageView) v;
				Bundle bundle = new Bundle();
				// The next screen receives every loaded picture through the application's shared
				// list, plus the page and filters so it can keep paging.
				To8toApplication.getInstance().xiaoguotus.clear();
				To8toApplication.getInstance().xiaoguotus.addAll(datas);
				bundle.putInt("index", view.getId());
				bundle.putInt("p", page);
				if (jubu.equals("-1")) {
					bundle.putString("z", space);
					bundle.putString("s", style);
				} else {
					bundle.putString("j", jubu);
				}
				bundle.putString("o", hotornew);
				bundle.putString("h", fangxing);
				bundle.putInt("pg", 15);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, BrowsBigpicFragmentPager.class);
				canreleas = false;
				this.startActivity(intent);
			}
		}
	}

	protected void onPause() {
		isvisible = false;
		handler.removeMessages(2);
		MobclickAgent.onPause(this);
		isloading = true;
		// Stops the saver thread after its current sleep; loadimgs starts a new one.
		cansave = false;
		if (canreleas == true) {
			releaseall();
		}
		super.onPause();
	}

	private void releaseall() {
		// Views stay in their columns; only their bitmaps are released and polling and saving
		// stop.
		cansave = false;
		handler.removeMessages(2);
		for (WallterImageView img : imageviews) {
			img.releasebitmap();
		}
	}

	protected void onStop() {
		handler.removeMessages(2);
		super.onStop();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first Back press only shows a toast and records the time; a second within 2000
			// ms finishes the activity and ends the process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				new MyToast(this, "再按一次退出");
				this.exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		handler.removeMessages(2);
		super.onDestroy();
	}

	// 将缓存的图片逐个写入SD卡
	class SaveBitmap extends Thread {
		/**
		 * saver is checked again after the sleep so a replaced thread never takes a queued item; a
		 * failed removal at the head is ignored.
		 */
		@Override
		public void run() {
			// The loop runs until cansave is cleared or a newer saver takes over. Every 80 ms
			// it writes the oldest queued map to the SD card and then removes it from the head of
			// the list.
			while (cansave && saver == this) {
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (saver == this && savetosdcardlist.size() > 0) {
					HashMap<String, Bitmap> b = savetosdcardlist.get(0);
					if (b != null) {
						Set<Map.Entry<String, Bitmap>> s = b.entrySet();
						for (Map.Entry<String, Bitmap> ss : s) {
							ToolUtil.savetosdcard(ss.getKey(), ss.getValue());
						}
					}
					try {
						savetosdcardlist.remove(0);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Appends to the queue the saver drains; the list is only assigned in onCreate.
	 */
	public static void addbitmaptolist(HashMap<String, Bitmap> b) {
		savetosdcardlist.add(b);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Screen size is stored in Confing, but init has already read Confing.screenwith for the
		// column width by the time onResume first runs.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		Confing.screenheight = mDisplay.getHeight();
		Confing.screenwith = mDisplay.getWidth();
		isloading = false;
		canreleas = true;
		isvisible = true;
		if (handler != null) {
			// An empty view list, as on first show, loads page 1; otherwise only polling restarts.
			if (imageviews != null && imageviews.size() == 0) {
				page = 0;
				loadimgs("");
			} else {
				handler.sendEmptyMessage(2);
			}
		}
		super.onResume();
	}

	public void createPopwindow(View anchor, final int type) {
		View v = LayoutInflater.from(this).inflate(R.layout.filter_powpwindow,
				null);
		ListView listview = (ListView) v.findViewById(R.id.poplist);
		// A 120 by 220 dp popup; focusable and outside-touchable with a background so a tap
		// outside dismisses it.
		poptwindow = new PopupWindow(v,
				ToolUtil.dip2px(PictruesActivity2.this, 120),
				ToolUtil.dip2px(PictruesActivity2.this, 220), false);
		poptwindow.setFocusable(true);
		poptwindow.setOutsideTouchable(true);
		poptwindow.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
				.decodeResource(getResources(), R.drawable.popbg)));
		poptwindow.update();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position indexes the same static list the adapter shows: 1 zones, 2
				// styles, 3 partial areas, 4 house layouts.
				if (type == 1) {
					SerchFilter group = To8toApplication.zoneList.get(position);
					filterselected(type, group.getName(), group.getId() + "");
				}
				if (type == 2) {
					SerchFilter group = To8toApplication.styleList.get(position);
					filterselected(type, group.getName(), group.getId() + "");
				}
				if (type == 3) {
					SerchFilter group = To8toApplication.jubuList.get(position);
					filterselected(type, group.getName(), group.getId() + "");
				}
				if (type == 4) {
					SerchFilter group = To8toApplication.huxing.get(position);
					filterselected(type, group.getName(), group.getId() + "");
				}
				poptwindow.dismiss();
			}
		});
		FilterPopAdapter filterAdapter = null;
		if (type == 2) {
			filterAdapter = new FilterPopAdapter(this,
					To8toApplication.styleList);
		}
		if (type == 1) {
			filterAdapter = new FilterPopAdapter(this,
					To8toApplication.zoneList);
		}
		if (type == 3) {
			filterAdapter = new FilterPopAdapter(this,
					To8toApplication.jubuList);
		}
		if(type == 4){
			filterAdapter = new FilterPopAdapter(this,
					To8toApplication.huxing);
		}
		listview.setAdapter(filterAdapter);
		poptwindow.setAnimationStyle(R.style.DropDownDown);
		poptwindow.showAsDropDown(anchor, 0, 0);
	}

	public void filterselected(int type, String name, String value) {
		// The bitmap cache, views and image list are all cleared before the new query, so no old
		// thumbnail survives it.
		bManager.cache.clear();
		for (WallterImageView w : imageviews) {
			w.releasebitmap();
		}
		imageviews.clear();
		selectcontainerFrameLayout.setVisibility(View.GONE);
		waterfall_items.get(0).removeAllViews();
		waterfall_items.get(1).removeAllViews();
		waterfall_items.get(2).removeAllViews();
		switch (type) {
		// Choosing space, style or house layout resets jubu to "-1" and its label to "全部", so the
		// next request sends z and s again.
		case 1:
			space = value;
			tv_kongjian.setText(name);
			tv_jubu.setText("全部");
			jubu = "-1";
			break;
		case 2:
			style = value;
			tv_fengge.setText(name);
			tv_jubu.setText("全部");
			jubu = "-1";
			break;
		case 3:
			// Choosing a partial area resets the space and style with their labels.
			tv_jubu.setText(name);
			tv_kongjian.setText("全部");
			tv_fengge.setText("全部");
			space = "0";
			style = "0";
			jubu = value;
			break;
		case 4:
			fangxing = value;
			tv_fangxing.setText(name);
			tv_jubu.setText("全部");
			jubu = "-1";
			break;
		}
		// Stops polling and resets paging so loadimgs asks for page 1 of the new query.
		handler.removeMessages(2);
		filenames.clear();
		page = 0;
		loadtext.setText("数据加载中...");
		loadprogressbar.setVisibility(View.VISIBLE);
		loadimgs("");
	}

}
