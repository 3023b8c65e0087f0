/*
 * Shows a three-column staggered grid of picture sets fetched page by page, 30 per page, and opens
 * a full-size pager when one is tapped. Every load goes through loadimgs: tag "1" restarts at page
 * 1 and replaces the list, while tag "2" asks for the next page and appends to it. Pull-down, the
 * delayed handler message, loadfirst, filter and guss all start a tag "1" load, and pull-up starts
 * a tag "2" load. The isloading flag drops new calls while a request is running, and lastpage lets
 * a failed request roll the page number back. The shared ImageFetcher is told to exit tasks early
 * on pause and on filtering, runs again on resume or when a response arrives, and has its cache
 * closed on destroy.
 */
package com.lorvelia.wheredecoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.StaggeredGridView.StaggeredGridView;
import com.lorvelia.adapter.StaggeredAdapter;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.util.Confing;
import com.lorvelia.util.ShouCangUtile;
import com.lorvelia.util.ToolUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TukuFragment extends Fragment {
	PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;

	private StaggeredGridView staggeredGridView;

	private StaggeredAdapter staggeredAdapter;

	private RelativeLayout rootview;

	private ImageFetcher imageFetcher;

	private float coumnu_with;

	/**
	 * Cleared and appended in place by loadimgs, after which the adapter is told to redraw.
	 */
	private List<Xiaoguotu> datas;

	/**
	 * Position of the last tapped item, read back in onActivityResult.
	 */
	private int itemindex;

	/**
	 * Filter values sent with each non-guess request. For j, h and z, "0" means no choice and the
	 * parameter is left out; s and o are always sent.
	 */
	private String style = "0";
	private String jubu = "0";
	private String space = "0";
	private String housetype = "0";
	private String hotornew = "2";
	/**
	 * Request code for the big-picture pager; onActivityResult only reacts to this code.
	 */
	private int picdtcode = 12;

	/**
	 * Last page number requested, 0 before any load. lastpage keeps the value from before the
	 * current request so that a failure can restore it.
	 */
	private int page = 0;
	private int lastpage;
	/**
	 * True while a request is running; loadimgs does nothing while it is set.
	 */
	private boolean isloading = false;

	private TextView loadingTextview;

	/**
	 * When true, loadimgs sends the single filter from ShouCangUtile.parselike instead of the j,
	 * h, z, s and o values.
	 */
	private boolean isguss;

	private boolean hasfirstloaded;
	public static List<String> filenames = new ArrayList<String>();

	/**
	 * Any message starts a fresh first-page load. onResume posts message 1 after 800 ms, and
	 * onPause removes it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			loadimgs("1");

			super.handleMessage(msg);
		};
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.tukufragment, null);
		creatImagefether();
		datas = new ArrayList<Xiaoguotu>();
		pullToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.staggeredGridView1);
		// BOTH lets the grid be pulled down to reload from page 1 and pulled up to fetch the next
		// page.
		pullToRefreshStaggeredGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshStaggeredGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Cleared first so a pull-down is not dropped because an earlier request
						// is still running.
						isloading = false;
						loadimgs("1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						loadimgs("2");

					}
				});
		staggeredGridView = pullToRefreshStaggeredGridView.getRefreshableView();
		// This value is replaced further down by the R.dimen.margin size.
		staggeredGridView.setItemMargin(ToolUtil.dip2px(getActivity(), 2f));
		staggeredGridView.setColumnCount(3);
		staggeredGridView.setDrawSelectorOnTop(false);
		TextView loadmore = new TextView(getActivity());
		staggeredGridView.addView(loadmore);
		loadingTextview = (TextView) view.findViewById(R.id.loading);

		staggeredGridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view,
					int position, long id) {
				itemindex = position;
				Bundle bundle = new Bundle();

				// Copies the current items, in order, into the application-wide list before the
				// pager starts, so position indexes the same item there.
				To8toApplication.getInstance().xiaoguotus.clear();
				To8toApplication.getInstance().xiaoguotus.addAll(datas);
				bundle.putInt("index", position);
				// Passes the current page number and the page size of 30 that loadimgs also uses.
				bundle.putInt("p", page);
				bundle.putInt("pg", 30);
				SerchFilter filter = ShouCangUtile.parselike(getActivity());
				bundle.putSerializable("serchfilter", filter);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(getActivity(), BrowsBigpicFragmentPager.class);
				// The result comes back to onActivityResult under picdtcode.
				startActivityForResult(intent, picdtcode);

			}

		});
		staggeredAdapter = new StaggeredAdapter(getActivity(), imageFetcher,
				datas);
		staggeredGridView.setAdapter(staggeredAdapter);

		final int margin = getResources().getDimensionPixelSize(
				R.dimen.margin);
		staggeredGridView.setItemMargin(margin); // set the GridView margin
													// only margin (not with)
		staggeredGridView.setPadding(margin, 0, margin, 0); // have the margin
															// on the sides as
															// well
		staggeredGridView.setSelectionToTop();
		return view;
	};

	/**
	 * Sends one page request. Tag "1" resets to page 1 and later replaces the list; any other tag
	 * asks for page+1 and appends. The tag is also handed to the listener, which uses it to choose
	 * between clearing and appending. Example: with page at 3, tag "2" sends p=4 and sets lastpage
	 * to 3, while tag "1" sends p=1.
	 */
	public void loadimgs(final String tag) {
		if (!isloading) {
			isloading = true;
			lastpage = page;
			if (tag.equals("1")) {
				// Shows the pull-down spinner even when the load was not started by a pull.
				pullToRefreshStaggeredGridView.setRefreshing();
				page = 0;
			}
			page++;
			To8toParameters parameters = new To8toParameters();
			parameters.addParam("p", page + "");
			parameters.addParam("pg", 30 + "");

			if (isguss) {
				SerchFilter filter = ShouCangUtile.parselike(getActivity());
				parameters.addParam(filter.getName(), filter.getId() + "");
			} else {
				// j is sent only when neither house type nor space is chosen. For example,
				// housetype "0", space "0" and jubu "5" send j=5, but housetype "2" with jubu "5"
				// sends h=2 and no j.
				if (housetype.equals("0") && space.equals("0")
						&& (!jubu.equals("0"))) {
					parameters.addParam("j", jubu);
				}

				if (!housetype.equals("0")) {
					parameters.addParam("h", housetype);
				}
				if (!space.equals("0")) {
					parameters.addParam("z", space);
				}
				parameters.addParam("s", style);
				parameters.addParam("o", hotornew);
			}

			// j(居)  h(户型)  z（整体/局部）  o(最热/最新)	s(风格)

			parameters.addParam("requestype", "get");
			parameters.addParam("url", Confing.getImgs);
			To8toRequestInterfaceImp toRequestInterfaceImp = new To8toRequestInterfaceImp();
			toRequestInterfaceImp.dorequest(parameters,
					new To8toResponseListener() {

						@Override
						public void onException(Exception ex, String tag) {
							imageFetcher.setExitTasksEarly(false);
							pullToRefreshStaggeredGridView.onRefreshComplete();
							Toast.makeText(getActivity(), "网络不佳", Toast.LENGTH_SHORT).show();
							// Cleared so the next pull or filter can start a new request.
							isloading = false;
							// A failed refresh empties the list, so the next pull-up asks for page 1.
							if (tag.equals("1")) {
								datas.clear();
								staggeredAdapter.notifyDataSetChanged();
								lastpage = 0;
							}
							// Rolls the page back. If a page-4 request fails after page 3, page
							// stays at 3, so the next pull-up asks for 4 again.
							page = lastpage;

						}

						@Override
						public void onComplete(JSONObject json, String tag) {
							// Both outcomes end the spinner and clear isloading before any
							// parsing.
							pullToRefreshStaggeredGridView.onRefreshComplete();
							imageFetcher.setExitTasksEarly(false);
							isloading = false;
							JSONArray jobb = null;
							try {
								jobb = json.getJSONArray("content");
							} catch (JSONException e) {
								e.printStackTrace();
								// A response without a content array is handled as a failure, so
								// the page number rolls back here as well.
								onException(e, tag);
								return;
							}
							// With this setting Gson fills only the Xiaoguotu fields marked with
							// @Expose.
							GsonBuilder mGsonBuilder = new GsonBuilder();

							mGsonBuilder
									.excludeFieldsWithoutExposeAnnotation();
							Gson mGson = mGsonBuilder.create();
							Type listType = new TypeToken<List<Xiaoguotu>>() {
							}.getType();
							List<Xiaoguotu> pbs = mGson.fromJson(
									jobb.toString(), listType);
							if (pbs != null) {
								int i=0;
								for (Xiaoguotu xiaoguotu : pbs) {
									// Each item that has pictures takes its comment count from its
									// first picture; an item with no pictures is left as parsed.
									if(xiaoguotu.getPics().size()>0){
									xiaoguotu.setCommentnum(xiaoguotu.getPics().get(0).getCommentnumber());
									if(i==1){
										Log.i("osme", "number:"+xiaoguotu.getCommentnum());
									}
									i++;
									}
								}
								// Cleared only now, so during a refresh the old items stay visible
								// until the new page has been parsed.
								if (tag.equals("1")) {
									datas.clear();
								}
								if (datas == null) {
									Toast.makeText(getActivity(), "空的", Toast.LENGTH_LONG)
											.show();
								}
								datas.addAll(pbs);
								// Hides the loading label once any page has arrived.
								loadingTextview.setVisibility(View.GONE);
								staggeredAdapter.notifyDataSetChanged();
							}
							if (tag.equals("1")) {
								staggeredGridView.refreshreset();
							}

						}
					}, getActivity(), tag);
		}

	}

	/**
	 * Schedules a first load 800 ms after resume, but only while the list is empty, and lets image
	 * tasks run again.
	 */
	public void onResume() {
		if (datas.size() == 0) {
			handler.sendEmptyMessageDelayed(1, 800);
		}
		imageFetcher.setExitTasksEarly(false);

		super.onResume();
	};

	/**
	 * Makes running image tasks exit early and flushes the image cache while the fragment is
	 * paused.
	 */
	public void onPause() {
		super.onPause();
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
		// The first load that onResume put off is asked for again at the next resume.
		handler.removeMessages(1);
	};

	/**
	 * Loads the first page on the first call only; later calls do nothing.
	 */
	public void loadfirst() {
		if (!hasfirstloaded) {
			loadimgs("1");
			hasfirstloaded = true;
		}
	}

	/**
	 * Only a result from the big-picture pager that carries data redraws the grid. Other request
	 * codes go straight to the base class.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == picdtcode) {
			if (data != null) {
				Log.i("osme", "回来了" + itemindex + "  "
						+ data.getStringExtra("count"));
				// The pager has already added the new comments to the shared item's count.
				staggeredAdapter.notifyDataSetChanged();
				Log.i("osme", "回来的时候" + datas.get(itemindex).getCommentnum());

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the fetcher that the adapter is given in onCreateView, so it must run before the
	 * adapter is created. The requested image size is half the longer screen side; for example,
	 * 1080×1920 gives 960.
	 */
	public void creatImagefether() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
				Utils.dirname);
		cacheParams.setMemCacheSizePercent(0.125f); // Set memory cache to 12.5%
													// of app memory

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		int all = height >= width ? height : width;

		imageFetcher = new ImageFetcher(getActivity(), all / 2);
		imageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);
		imageFetcher.setImageFadeIn(false);

	}

	/**
	 * Expects a map with the keys style, space, jubu, housetype and hotnew. It stores them as the
	 * request filters, with hotnew feeding the o parameter, leaves guess mode and reloads from
	 * page 1.
	 */
	public void filter(Object object) {
		isguss = false;
		// Cleared so this reload is sent even while another request is running.
		isloading = false;
		Map<String, String> map = (Map<String, String>) object;
		style = map.get("style");
		space = map.get("space");
		jubu = map.get("jubu");
		housetype = map.get("housetype");
		hotornew = map.get("hotnew");
		loadimgs("1");
		// Image tasks stay in exit-early mode until the new response arrives, because both
		// listener methods set this back to false.
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();

	}

	/**
	 * Switches to the single liked filter and reloads from page 1; filter() switches back.
	 */
	public void guss() {
		isloading = false;
		isguss = true;
		loadimgs("1");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageFetcher.closeCache();
	}

}
