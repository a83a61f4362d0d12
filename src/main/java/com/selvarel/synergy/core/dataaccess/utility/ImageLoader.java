/*
 * Loads employee photos, Twitter profile pictures and plain URL images into views. It tries the
 * in-memory cache first, then the ImageDbHelper database for employee and Twitter images, and only
 * then a download on a pool of five threads. Downloads use the Synergy connection's authenticated
 * HTTP client, and each result is cached (and for employee and Twitter images saved to the
 * database) before a displayer Runnable is posted to the target view. A Twitter image with no
 * stored link first needs the user's profile image URL, fetched through twitter4j in an AsyncTask.
 * ExactImageView targets take precedence over ImageView targets, which get round-cornered copies.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.controls.ExactImageView;
import com.selvarel.synergy.core.dataaccess.sqlite.ImageDbHelper;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.core.model.settings.TwitterSettings;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class ImageLoader
{
	private ExecutorService executor;
	private Context context;
	private AppSettings settings;
	private ImageDbHelper dbHelper;
	private final Resources resources;
	private EmployeeImageMemoryCache employeeImageCache;
	private TwitterImageMemoryCache twitterImageCache;
	private UrlImageMemoryCache urlImageCache;
	private TwitterSettings twitterSettings;
	
	public ImageLoader(Context context)
	{
		this.context = context;
		
		// The fixed pool of five limits how many downloads run at once; further submissions wait
		// in its queue.
		executor = Executors.newFixedThreadPool(5);
		settings = new AppSettings(context);
		dbHelper = ImageDbHelper.getInstance(context);
		resources = context.getResources();
		employeeImageCache = EmployeeImageMemoryCache.getInstance();
		twitterImageCache = TwitterImageMemoryCache.getInstance();
		urlImageCache = UrlImageMemoryCache.getInstance();
		twitterSettings = new TwitterSettings(context);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size with its corners cut to the given radius.
	 * The rounded rectangle is drawn first as a mask, and SRC_IN then keeps the source pixels only
	 * where that mask was drawn. With radius 100 on a 200x200 bitmap, the rectangle becomes a full
	 * circle. The input must be non-null.
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int pixels)
	{
		Bitmap result = null;
		result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clearing the canvas to fully transparent leaves the cut-off corners transparent in the
		// result.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return result;
	}
	
	private class BitmapDisplayer implements Runnable
	{
		private final Bitmap scaledBitmap;
		private final ImageView view;
		
		public BitmapDisplayer(Bitmap bitmap, ImageView view)
		{
			// Rounding happens here, on the constructing thread (a pool thread for downloads), so
			// only setImageBitmap runs on the view's thread.
			scaledBitmap = roundCorners(bitmap, 100);
			this.view = view;
		}
		
		@Override
		public void run()
		{
			if (scaledBitmap != null)
				view.setImageBitmap(scaledBitmap);
		}
	}

	private class ExactImageDisplayer implements Runnable
	{
		private final Bitmap bitmap;
		private final ExactImageView view;
		private boolean twitter;
		
		public ExactImageDisplayer(Bitmap bitmap, ExactImageView view, boolean twitter)
		{
			this.bitmap = bitmap;
			this.view = view;
			this.twitter = twitter;
		}
		
		@Override
		public void run()
		{
			if (bitmap != null)
				if (this.twitter)
					view.setTwitterImage(bitmap);
				else
					view.setNormalImage(bitmap);
		}
	}
	
	private class EmployeeImageDownloader implements Runnable
	{
		private final Integer employeeId;
		private final ImageView view;
		private final ExactImageView exactView; 
		
		EmployeeImageDownloader(Integer employeeId, ImageView view, ExactImageView exactView)
		{
			this.employeeId = employeeId;
			this.view = view;
			this.exactView = exactView;
		}

		public void run()
		{
			try
			{
				Bitmap bitmap = downloadEmployeeImage(employeeId);
				
				if (bitmap != null)
				{
					try
					{
						dbHelper.saveEmployeeImage(employeeId, bitmap);
					}
					catch (Throwable th)
					{
						th.printStackTrace();
					}
				}
				else
					bitmap = BitmapFactory.decodeResource(resources, R.drawable.person_default_card);

				employeeImageCache.put(employeeId, bitmap);
				display(exactView, view, bitmap);
			}
			catch (Throwable th)
			{
				th.printStackTrace();
			}
		}
	}

	private class TwitterDownloader implements Runnable
	{
		/**
		 * The screenName field holds the image URL to download, because the callers pass the deep
		 * link in this position.
		 */
		private final String type, id, screenName;
		private final ExactImageView exactView;
		private final ImageView view; 
		
		TwitterDownloader(String type, String id, String screenName, ExactImageView exactView, ImageView view)
		{
			this.type = type;
			this.id = id;
			this.screenName = screenName;
			this.exactView = exactView;
			this.view = view;
		}

		public void run()
		{
			try
			{
				Bitmap bitmap = downloadBitmap(screenName);
				
				// When the download fails, nothing is cached, saved or displayed, so the view
				// keeps its current image.
				if (bitmap != null)
				{
					try
					{
						dbHelper.saveTwitterImage(type, id, bitmap);
					}
					catch (Throwable th)
					{
						th.printStackTrace();
					}
					twitterImageCache.putBitmap(type, id, bitmap);
					displayTwitterImage(exactView, view, bitmap);
				}
			}
			catch (Throwable th)
			{
				th.printStackTrace();
			}
		}
	}

	private class ImageDownloader implements Runnable
	{
		private final String url;
		private final ImageView view; 
		
		ImageDownloader(String url, ImageView view)
		{
			this.url = url;
			this.view = view;
		}

		public void run()
		{
			try
			{
				Bitmap bitmap = downloadBitmap(url);
				
				if (bitmap != null)
				{
					urlImageCache.putBitmap(url, bitmap);
					// Passing a null ExactImageView routes the image to the rounded ImageView
					// display.
					display(null, view, bitmap);
				}
			}
			catch (Throwable th)
			{
				th.printStackTrace();
			}
		}
	}

	private Bitmap downloadEmployeeImage(Integer id)
	{
		// Example: for ID 17, the request appends &ID=17 to the query built on the configured
		// Synergy base URL.
		String url = String.format("%s/docs/SysImage.aspx?Table=humres&Col=Picturethumbnail&FileCol=PicturethumbnailFileName&IDCol=res_id&NoCache=1&ID=%s", settings.getSynergyURL(), id.toString());
		return downloadBitmap(url);
	}
	
	private Bitmap downloadBitmap(String url)
	{
		Bitmap result = null;
		SynergyConnection synergyConnection = SynergyConnection.getInstance();
		// Every download, Twitter image URLs included, goes through this client with the stored
		// Synergy credentials and the shared HttpContext.
		DefaultHttpClient cl = synergyConnection.getAuthenticatedClient(settings.getUsername(), settings.getPassword(), settings.getIgnoreInvalidCertificate());
		HttpContext httpContext = synergyConnection.getHttpContext();
		
		HttpGet getRequest = new HttpGet(url);
		HttpResponse response;
		try
		{
			response = cl.execute(getRequest, httpContext);
			
			// Any status other than 200 yields null, as does a missing entity or a stream that
			// BitmapFactory cannot decode.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return result;
			
			HttpEntity entity = response.getEntity();
			
			if (entity == null)
				return result;
			
			InputStream inputStream = null;
			
			try
			{
				inputStream = entity.getContent();
				result = BitmapFactory.decodeStream(inputStream);
			}
			finally
			{
				if (inputStream != null)
					inputStream.close();
				
				// Consuming the entity finishes reading the response, so the client's connection
				// can be reused.
				entity.consumeContent();
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from close or consumeContent, aborts the request, and
			// the method returns null.
			getRequest.abort();
			result = null;
		}
		
		return result;
	}

	public static void clearEmployeeImages(Context context)
	{
		EmployeeImageMemoryCache.getInstance().clear();
		TwitterImageMemoryCache.getInstance().clear();
		// Clears the Twitter memory cache as well as the employee one before the database tables
		// are recreated.
		ImageDbHelper.getInstance(context).recreateTables((SQLiteDatabase) null);
	}

	private void display(ExactImageView exactView, ImageView imageView, Bitmap bitmap)
	{
		// When both views are set, the ExactImageView wins and receives the image unrounded as its
		// normal image.
		if (exactView != null)
			exactView.post(new ExactImageDisplayer(bitmap, exactView, false));
		else
			if (imageView != null)
				imageView.post(new BitmapDisplayer(bitmap, imageView));
	}

	private void loadEmployeeImage(Integer employeeId, ExactImageView exactView, ImageView imageView)
	{
		// Null or 0 IDs are skipped without touching the view; the null test must come first
		// because the comparison with 0 unboxes the Integer.
		if (employeeId == null || employeeId == 0) return;

		Bitmap bitmap = employeeImageCache.getBitmap(employeeId);

		if (bitmap != null)
			display(exactView, imageView, bitmap);
		else
		{
			// The database read runs on the calling thread; only the network download moves to the
			// pool.
			bitmap = dbHelper.getEmployeeImage(employeeId);

			if (bitmap != null)
			{
				employeeImageCache.put(employeeId, bitmap);
				display(exactView, imageView, bitmap);
			}
			else
			{
				EmployeeImageDownloader img = new EmployeeImageDownloader(employeeId, imageView, exactView);
				executor.submit(img);
			}
		}
	}

	private void loadTwitterImage(String type, String id, String screenName, ExactImageView exactView, ImageView imageView)
	{
		Bitmap bitmap = twitterImageCache.getBitmap(type, id);

		if (bitmap != null)
			displayTwitterImage(exactView, imageView, bitmap);
		else
		{
			bitmap = dbHelper.getTwitterImage(type, id);

			if (bitmap != null)
			{
				twitterImageCache.putBitmap(type, id, bitmap);
				displayTwitterImage(exactView, imageView, bitmap);
			}
			else
				// Bitmap has not been previously saved to the database, check if we know the Deep Link URL
				if (!Utilities.isNullOrEmpty(screenName))
				{
					String deepLink = dbHelper.getTwitterDeepLink(screenName);
					
					// If no link is stored and Twitter is not logged in, or screenName is empty,
					// nothing is loaded or displayed.
					if (!Utilities.isNullOrEmpty(deepLink))
					{
						TwitterDownloader img = new TwitterDownloader(type, id, deepLink, exactView, imageView);
						executor.submit(img);
					}
					// Query twitter for user and get the user's image URL
					else if (twitterSettings.isLoggedIn())
					{
						Twitter twitter = new TwitterFactory().getInstance();
						// This loader's Context must be an Activity whose Application is a
						// BaseApplication; otherwise the cast throws ClassCastException.
						BaseApplication application = (BaseApplication)((Activity)this.context).getApplication();
						AccessToken accessToken = new AccessToken(twitterSettings.getAccessToken(), twitterSettings.getAccessTokenSecret());
						twitter.setOAuthConsumer(application.getTwitterConsumerKey(), application.getTwitterConsumerSecret());
						twitter.setOAuthAccessToken(accessToken);

						// showUser is a network call, so it runs in doInBackground. onPostExecute
						// then runs on the main thread, stores the screen name with its profile
						// URL so the next call finds it through getTwitterDeepLink, and queues the
						// download.
						new AsyncTask<Void, Void, User>()
						{
							protected User queryUser(Void... params)
							{
								User result = null;
								try
								{
									result = twitter.showUser(screenName);
								}
								catch (TwitterException e)
								{
									e.printStackTrace();
								}
								
								// A TwitterException leaves the result null, so onUserLoaded does
								// nothing and no image appears.
								return result;
							}
							
							protected void onUserLoaded(User result)
							{
								if (result != null)
								{
									String deepLink = result.getBiggerProfileImageURLHttps();
									dbHelper.saveTwitterAccount(screenName, deepLink);
									TwitterDownloader img = new TwitterDownloader(type, id, deepLink, exactView, imageView);
									executor.submit(img);
								}
							}
							
							@Override
							protected User doInBackground(Void... params)
							{
								return queryUser(params);
							}
							
							@Override
							protected void onPostExecute(User result)
							{
								onUserLoaded(result);
							}
						
						}.execute();
					}
				}
		}
	}

	public void displayEmployeeImage(Integer employeeId, ImageView imageView)
	{
		loadEmployeeImage(employeeId, null, imageView);
	}

	public void displayEmployeeImage(Integer employeeId, ExactImageView exactView)
	{
		loadEmployeeImage(employeeId, exactView, null);
	}

	public void displayUrlImage(String url, ImageView imageView)
	{
		// URL images use only the memory cache; this method never writes them to the database.
		Bitmap bitmap = urlImageCache.getBitmap(url);

		if (bitmap != null)
			display(null, imageView, bitmap);
		else
		{
			ImageDownloader img = new ImageDownloader(url, imageView);
			executor.submit(img);
		}
	}

	public static void clearTwitterImages(Context context)
	{
		TwitterImageMemoryCache.getInstance().clear();
		ImageDbHelper.getInstance(context).recreateTwitterTables(null);
	}

	private void displayTwitterImage(ExactImageView exactView, ImageView imageView, Bitmap bitmap)
	{
		// Routes the same way as display, except that the ExactImageView receives the image as its
		// Twitter image.
		if (exactView != null)
			exactView.post(new ExactImageDisplayer(bitmap, exactView, true));
		else
			if (imageView != null)
				imageView.post(new BitmapDisplayer(bitmap, imageView));
	}

	public void displayTwitterImage(String type, String screenName, ImageView imageView)
	{
		// Passes the literal "2" as loadTwitterImage's type, and this method's type argument, with
		// every { and } removed, as its id, so "{42}" becomes "42". The Alt overloads pass "1"
		// instead.
		loadTwitterImage("2", type.replaceAll("\\{|\\}", ""), screenName, null, imageView);
	}

	public void displayTwitterImage(String type, String screenName, ExactImageView exactView)
	{
		loadTwitterImage("2", type.replaceAll("\\{|\\}", ""), screenName, exactView, null);
	}

	public void displayTwitterImageAlt(String type, String screenName, ImageView imageView)
	{
		loadTwitterImage("1", type.replaceAll("\\{|\\}", ""), screenName, null, imageView);
	}

	public void displayTwitterImageAlt(String type, String screenName, ExactImageView exactView)
	{
		loadTwitterImage("1", type.replaceAll("\\{|\\}", ""), screenName, exactView, null);
	}
}
