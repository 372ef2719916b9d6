/*
 * Shows a splash screen whose logo is picked from a cached list of scheduled logos, and opens that
 * logo's link when tapped. Construction inflates one of two splash layouts into a vertical
 * container. It then starts a background task that reads the saved LogoInfo list, picks an entry
 * whose time window contains now, and loads its bitmap from the logo directory. The result is
 * shown on the UI thread, or a bundled drawable is shown when nothing loads. SdkConfig.domainFlag
 * selects the "_land" resources when 0 and the "_port" ones otherwise, for the layout, the cached
 * list file and the fallback drawable alike. The chosen entry's click URL is set during loading
 * and read later by the tap handler.
 */
package com.baidu.gamesdk.init;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.gamesdk.pay.FileHelper;
import com.baidu.gamesdk.pay.SdkConfig;
import com.baidu.gamesdk.pay.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartView extends RelativeLayout {
	
	private Context context;
	private View   splashView;
	/**
	 * Pending logo load, kept so that detaching from the window can cancel it; it is set to null
	 * after cancelling.
	 */
	private AsyncTask<Void, Void, Bitmap> loadTask;
	private ImageView logoView;
	private RelativeLayout.LayoutParams layoutParams;
	private LinearLayout container;
	/**
	 * Logo decoded by the load task, kept so that clear() and onDetachedFromWindow() can recycle
	 * it; it stays null when the fallback drawable is shown.
	 */
	private Bitmap bitmap;
	/**
	 * Link of the chosen logo entry, written by the background load and read by the click
	 * listener; a tap before it is set, or when the entry has none, does nothing.
	 */
	private String clickUrl;
	
	public StartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public StartView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Removes every child view and frees the pixel memory of the loaded logo, if one was loaded.
	 */
	public void clear() {
		removeAllViews();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	public void reset() {
		
	}

	/**
	 * Views must exist before loadLogo runs, because the task's result is written into logoView.
	 */
	private void init(Context context) {
		this.context = context;
		initViews();
		loadLogo();
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v != null) {
					if (!TextUtils.isEmpty(clickUrl)) {
						// Open the click URL with an app that handles http links, preferring a system app
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.m.sdkvendor.example"));
						// The fixed http URI is only used to find handlers for web links; once a
						// handler is picked, the data is replaced with clickUrl.
						ResolveInfo info = getContext().getPackageManager().resolveActivity(intent, 0);
						String packageName = null;
						String className = null;
						List<ResolveInfo> list = null;
						if (info != null && info.activityInfo != null) {
							list = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
						}
						if (list != null) {
							// Each entry overwrites the candidate, so the loop ends on the first
							// system app or, when there is none, on the last handler listed.
							for (ResolveInfo resolveInfo : list) {
								packageName = resolveInfo.activityInfo.packageName;
								className = resolveInfo.activityInfo.name;
								if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
									break;
								}
							}
							
						}
						// When no handler is found the tap is ignored; setting the component
						// explicitly starts that activity directly.
						if (packageName != null && className != null) {
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(clickUrl));
							intent.setClassName(packageName, className);
							getContext().startActivity(intent);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Cancels the pending load so its result is not applied after the view leaves the window, then
	 * frees the bitmap before the superclass call.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if (bitmap != null) {
			bitmap.recycle();
		}
		
		super.onDetachedFromWindow();
	}

	/**
	 * The container fills the parent; the inflated splash layout must contain an ImageView with id
	 * iv_splash, which becomes logoView.
	 */
	private void initViews() {
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		container = createLayout();
		addView(container, layoutParams);
		setGravity(Gravity.CENTER);
		
		if (SdkConfig.domainFlag == 0) {
			splashView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bdp_splash_layout_land"), null);
		} else {
			splashView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bdp_splash_layout_port"), null);
		}
		logoView = (ImageView) splashView.findViewById(ResourceUtil.getId(context, "iv_splash"));
		
		container.addView(splashView);
	}
	
	private void loadLogo() {
		// decodeLogo runs on a worker thread through doInBackground, and showLogo runs on the UI
		// thread through onPostExecute.
		loadTask = new AsyncTask<Void, Void, Bitmap> ( ) {
			protected Bitmap decodeLogo(Void... params) {
				Bitmap bitmap = null;
				String fileSecond = null;
				String url = null;
				if (SdkConfig.domainFlag == 0) {
					fileSecond = FileHelper.landscapeLogoFile;
				} else {
					fileSecond = FileHelper.portraitLogoFile;
				}
				// A null or empty cached list leaves bitmap null, which leads to the default logo.
				ArrayList<LogoInfo>logoList = 
						(ArrayList<LogoInfo>)FileHelper.loadObject(FileHelper.logoDir, fileSecond);
				
				if (logoList != null && !logoList.isEmpty()) {
					
					// Only the first two entries are looked at, even when the list is longer.
					if (logoList.size() > 1) {
						LogoInfo firstSplashInfo = logoList.get(0);
				        LogoInfo secondSplashInfo = logoList.get(1);
				        if (isInPeriod(firstSplashInfo.getSdate(), firstSplashInfo.getEdate()) && 
				                isInPeriod(secondSplashInfo.getSdate(), secondSplashInfo.getEdate())) {
				            
				            // Both logos are current: take the one with the lower level
				            if (firstSplashInfo.getLevel() < secondSplashInfo.getLevel()) {
				                url = firstSplashInfo.getUrl();
				                StartView.this.clickUrl = firstSplashInfo.getClick_url();
				            } else {
				                // Equal levels land in this branch, so the second entry wins a
				                // tie.
				                url = secondSplashInfo.getUrl();
				                StartView.this.clickUrl = secondSplashInfo.getClick_url();
				            }
				            
				            // Only the part after the last slash is kept as the cached file name,
				            // so "img/logo_a.png" becomes "logo_a.png"; a URL without a slash is
				            // used whole.
				            if (url != null) {
				                int index = url.lastIndexOf("/");
				                if (index != -1) {
				                    url = url.substring(index + 1);
				                }
				            }
				            
				            bitmap = FileHelper.loadBitmap(FileHelper.logoDir, url, null);
				        } else if (isInPeriod(firstSplashInfo.getSdate(), firstSplashInfo.getEdate())) {
				            // Reached when just one of the two entries is current; the first is
				            // checked before the second, and if neither is current, bitmap stays
				            // null.
				            url = firstSplashInfo.getUrl();
				            StartView.this.clickUrl = firstSplashInfo.getClick_url();
				            if (url != null) {
				                int index = url.lastIndexOf("/");
				                if (index != -1) {
				                    url = url.substring(index + 1);
				                }
				            }
				            
				            bitmap = FileHelper.loadBitmap(FileHelper.logoDir, url, null);
				        } else if (isInPeriod(secondSplashInfo.getSdate(), secondSplashInfo.getEdate())) {
				            url = secondSplashInfo.getUrl();
				            StartView.this.clickUrl = secondSplashInfo.getClick_url();
				            if (url != null) {
				                int index = url.lastIndexOf("/");
				                if (index != -1) {
				                    url = url.substring(index + 1);
				                }
				            }
				            
				            bitmap = FileHelper.loadBitmap(FileHelper.logoDir, url, null);
				        }
					} else {
						// A one-entry list is used only while that entry's window is open.
						LogoInfo firstSplashInfo = logoList.get(0);
						if (isInPeriod(firstSplashInfo.getSdate(), firstSplashInfo.getEdate())) {
				            url = firstSplashInfo.getUrl();
				            StartView.this.clickUrl = firstSplashInfo.getClick_url();
				            if (url != null) {
				                int index = url.lastIndexOf("/");
				                if (index != -1) {
				                    url = url.substring(index + 1);
				                }
				            }
				            bitmap = FileHelper.loadBitmap(FileHelper.logoDir, url, null);
						}
					}
				}
				if (bitmap != null) {
					return bitmap;
				}
				return null;
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				return decodeLogo(params);
			}
			
			protected void showLogo(Bitmap bitmap) {

				// A non-null result is both displayed and kept in the bitmap field so it can be
				// recycled later.
				if (bitmap != null) {
					StartView.this.bitmap = bitmap;
					logoView.setImageBitmap(bitmap);
				} else {
					showDefaultLogo();
				}
			}
			
			@Override
			protected void onPostExecute(Bitmap logo) {
				showLogo(logo);
			}
		};
		
		loadTask.execute();
	}

	/**
	 * Falls back to a bundled drawable, picked by the same domainFlag rule as the layout.
	 */
	private void showDefaultLogo() {
		if (SdkConfig.domainFlag == 0) {
			logoView.setImageResource(ResourceUtil.getDrawableId(context,
					"bdp_splash_logo_l"));
		} else {
			logoView.setImageResource(ResourceUtil.getDrawableId(context,
					"bdp_splash_logo_p"));
		}
	}
	
	private LinearLayout createLayout() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		return layout;
	}
	
    /**
     * Returns true when the current time lies between start and end, both ends inclusive, each
     * parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone. A start later than the end gives
     * false. A null or malformed date makes parsing throw; the exception is caught, logged and
     * reported as false.
     */
    public boolean isInPeriod(String start, String end) {
        boolean isIn = false;
        try {
            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt1 = sdf.parse(start);
            Date dt2 = sdf.parse(end);
            long st = dt1.getTime();
            long et = dt2.getTime();
            if (now >= st && now <= et) {
                isIn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIn;
    }

}
