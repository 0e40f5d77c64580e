/*
 * Lists the PNG files in the app folder on a background task and shows them in a grid in
 * descending path order. A tap opens ImagePreviewActivity at that grid position, and the preview
 * pages through the same static allImageList. A long press enters a selection mode in which taps
 * toggle items in selectedImagelist, and the menu then deletes or shares the selection. Deletion
 * runs on a plain thread and reports back through the handler, which updates the lists on the main
 * thread. init must run before the listing task, since listAllImages clears the list that init
 * creates.
 */
package com.elrotra.imagecreation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lizzagames.lovecalculatorgirlboytruelovetest.Glob;
import com.lizzagames.lovecalculatorgirlboytruelovetest.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCreationActivity extends Activity {

	private GridView gvCreationtList;
	private MyCreationAdapter galleryAdapter;

	private ImageView imgNoImg;
	/**
	 * Static so the preview screen pages through the same instances; each init replaces it with a
	 * new empty list.
	 */
	public static ArrayList<ImagePath> allImageList;
	/**
	 * Holds the same ImagePath objects as allImageList, in the order they were checked.
	 */
	public static ArrayList<ImagePath> selectedImagelist;
	MenuItem mDelete, mShare;
	/**
	 * Set by selected() and cleared by unselected(); onBackPressed uses it to clear the selection
	 * instead of leaving the screen.
	 */
	public boolean isSelect = false;
	ProgressDialog progressDialog;
	ArrayList<Uri> fileUrisForShare;
	/**
	 * Whether taps toggle selection rather than open the preview; it is set by a long press and
	 * cleared once the selection becomes empty.
	 */
	boolean islongclick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_creation);

		try {
			bindView();
			init();
			// Started after init so listAllImages has a list to clear and fill.
			new getAllImages().execute();

		} catch (Exception e) {
			Toast.makeText(MyCreationActivity.this, "E2 : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter stays null until the listing task finishes. Redrawing on resume shows the
		// shared list after the preview screen has removed entries from it.
		if (galleryAdapter != null)
			galleryAdapter.notifyDataSetChanged();
	}

	private void init() {
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(0xFF212121));
		getActionBar().setTitle(
				Html.fromHtml("<font color='#FFFFFF'>My Creation </font>"));
		allImageList = new ArrayList<ImagePath>();
		selectedImagelist = new ArrayList<ImagePath>();

	}

	private void bindView() {
		imgNoImg = findViewById(R.id.imgNoImg);
		gvCreationtList = findViewById(R.id.gvCreationtList);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		if (item.getItemId() == R.id.action_delete) {
			// Both actions need a non-empty selection; outside selection mode the list is empty,
			// so they only show a toast.
			if (selectedImagelist.size() != 0) {
				deleteImages();
			} else {
				Toast.makeText(getApplicationContext(),
						"select image(s)", Toast.LENGTH_SHORT).show();
			}
			
		} else
		if (item.getItemId() == R.id.action_share) {

			if(selectedImagelist.size() != 0){
				shareMultipleImages();
			}
			else{
				Toast.makeText(getApplicationContext(), "select image(s)",
						Toast.LENGTH_SHORT).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void setUpAdapter() {

		if (allImageList.size() <= 0) {
			imgNoImg.setVisibility(View.VISIBLE);
			gvCreationtList.setVisibility(View.GONE);
		} else {
			imgNoImg.setVisibility(View.GONE);
			gvCreationtList.setVisibility(View.VISIBLE);

		}
		// Sorting and then reversing gives descending path order, e.g. a.png, c.png, b.png becomes
		// c.png, b.png, a.png; grid positions sent to the preview index this order.
		Collections.sort(allImageList, comparator);
		Collections.reverse(allImageList);
		galleryAdapter = new MyCreationAdapter(MyCreationActivity.this,
				allImageList);
		gvCreationtList.setAdapter(galleryAdapter);
		gvCreationtList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
											View view, int pos, long id) {
						// in selection mode a tap toggles the item, otherwise it opens the preview
						if(islongclick){
							if (allImageList.get(pos).isCheck()) {
								allImageList.get(pos).setCheck(false);
								galleryAdapter.notifyDataSetChanged();
								selectedImagelist.remove(allImageList.get(pos));
								if (selectedImagelist.isEmpty()) {
									unselected();
									islongclick=false;
								} else
									selected();
							} else {
								allImageList.get(pos).setCheck(true);
								galleryAdapter.notifyDataSetChanged();
								selectedImagelist.add(allImageList.get(pos));
								selected();
							}
						}else {
							Intent intent = new Intent(MyCreationActivity.this, ImagePreviewActivity.class);
							intent.putExtra("position", pos);
							startActivity(intent);
						}
					}
				});

		gvCreationtList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int pos, long id) {
						// A long press always enters selection mode and toggles the item, as a tap
						// does in that mode; returning true stops the grid from also firing a
						// click.
						islongclick=true;
						if (allImageList.get(pos).isCheck()) {
							allImageList.get(pos).setCheck(false);
							galleryAdapter.notifyDataSetChanged();
							selectedImagelist.remove(allImageList.get(pos));
							if (selectedImagelist.isEmpty()) {
								unselected();
								islongclick=false;
							} else
								selected();
						} else {
							allImageList.get(pos).setCheck(true);
							galleryAdapter.notifyDataSetChanged();
							selectedImagelist.add(allImageList.get(pos));
							selected();
						}
						return true;
					}
				});
	}

	/**
	 * Compares full absolute paths with case-sensitive String.compareTo, which for files in one
	 * folder orders them by file name.
	 */
	static Comparator<ImagePath> comparator = new Comparator<ImagePath>() {

		public int compare(ImagePath s1, ImagePath s2) {
			return s1.getPath().compareTo(s2.getPath());
		}

	};

	/**
	 * Called from the background thread of getAllImages and fills allImageList there. Only regular
	 * files whose name ends in ".png", case-sensitive, are kept, so the temporary subfolder is
	 * left out.
	 */
	public static void listAllImages() {
		Log.e("@@_@@", "listAllImages");
		allImageList.clear();
		File f = FileUtils.FILE_MAIN_FOLDER;
		File[] files = f.listFiles();
		// listFiles returns null when the folder is missing or cannot be read, which leaves the
		// list empty.
		if (files != null) {
			Log.e("@@_@@", "files != null");
			for (File inFile : files) {
				if (inFile.isFile() && inFile.getName().endsWith(".png")) {
					ImagePath imagePath = new ImagePath();
					imagePath.setPath(inFile.getAbsolutePath());
					allImageList.add(imagePath);
					Log.e("@@_@@", "for " + inFile.getAbsolutePath());

				}
			}
		}

	}

	// message 0: the background deletion has finished
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 0:
					// The deleted entries leave allImageList here, on the main thread that the grid
					// reads it on. Clearing first leaves unselected() nothing to uncheck.
					allImageList.removeAll(selectedImagelist);
					selectedImagelist.clear();
					galleryAdapter.notifyDataSetChanged();
					progressDialog.dismiss();
					unselected();
					if (allImageList.size() <= 0){
						imgNoImg.setVisibility(View.VISIBLE);
						gvCreationtList.setVisibility(View.GONE);}
					else{
						imgNoImg.setVisibility(View.GONE);
						gvCreationtList.setVisibility(View.VISIBLE);}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Builds one content URI per selected file, in checked order, and sends them together; the
	 * selection is kept afterwards.
	 */
	public void shareMultipleImages() {

		fileUrisForShare = new ArrayList<Uri>();
		final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		for (int i = 0; i < selectedImagelist.size(); i++) {
			File file = new File(selectedImagelist.get(i).getPath());
			// Uses the same authority as the preview screen, the package name plus ".provider".
			Uri ShareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
			fileUrisForShare.add(ShareUri);
		}
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "Love Calculator Try it NOW! https://play.google.com/store/apps/details?id=com.example.lovecalculator");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUrisForShare);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, "Share Result"));

	}

	/**
	 * Shows a non-cancelable progress dialog, lists the images off the main thread, then builds
	 * the grid on the main thread in onPostExecute.
	 */
	public class getAllImages extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(MyCreationActivity.this);
				pDialog.setTitle("Please wait");
				pDialog.setMessage("Preparing for Images");
				pDialog.setCancelable(false);
				pDialog.show();

			} catch (Exception e) {
				Toast.makeText(MyCreationActivity.this, "E4 : " + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			listAllImages();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pDialog != null && pDialog.isShowing())
				pDialog.cancel();
			// The grid adapter is created only here, after the list is filled, which is why
			// onResume checks it for null.
			setUpAdapter();
			super.onPostExecute(result);

		}

	}

	/**
	 * Confirms with the selection count, then hands each selected file to Glob.deleteFile on a
	 * worker thread and sends message 0 to the handler, which finishes the list update.
	 */
	private void deleteImages() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Delete");
		dialog.setMessage("Are you want to Delete " + selectedImagelist.size()
				+ " Images?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface ar0, int ar1) {
				progressDialog = new ProgressDialog(MyCreationActivity.this);
				progressDialog.setTitle("Please Wait");
				progressDialog.setMessage("Deleting...");
				// Not cancelable, so the grid and the selection cannot change while the thread reads them.
				progressDialog.setCancelable(false);
				progressDialog.show();

				Thread thread = new Thread(new Runnable() {
					public void run() {

						// The worker reads selectedImagelist, which stays unchanged until the
						// handler clears it on the main thread.
						for (int i = 0; i < selectedImagelist.size(); i++) {
							File file = new File(selectedImagelist.get(i)
									.getPath());
							Glob.deleteFile(file);
						}
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);

					};
				});
				thread.start();

			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		dialog.show();

	}

	public void selected() {
		isSelect = true;
		// Makes the platform rebuild the options menu so it reflects the new selection state.
		invalidateOptionsMenu();
	}

	public void unselected() {
		isSelect = false;
		islongclick=false;
		invalidateOptionsMenu();
		// Unchecks each selected item through its index in allImageList before the selection list
		// is cleared; indexOf matches by identity.
		for (int i = 0; i < selectedImagelist.size(); i++) {
			int pos = allImageList.indexOf(selectedImagelist.get(i));
			allImageList.get(pos).setCheck(false);
		}
		galleryAdapter.notifyDataSetChanged();
		selectedImagelist.clear();

	}

	@Override
	public void onBackPressed() {

		// The first back press leaves selection mode, and only a press outside selection mode
		// closes the screen.
		if (isSelect) {
			unselected();
		} else {
			super.onBackPressed();
		}
	}
}
