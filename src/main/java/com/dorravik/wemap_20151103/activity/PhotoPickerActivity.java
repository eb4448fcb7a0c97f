/*
 * Builds a grid of local image paths: gallery images newest first, then this app's own photo
 * folder. An optional camera cell at position 0 shifts every photo index by one. Each tap toggles
 * a path in selected. Single mode, or a full multi selection, returns at once, while the action
 * button returns a partial multi selection. A successful capture is added and returned
 * immediately, and every return goes through back.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.utils.ImageLoader;
import com.dorravik.wemap_20151103.utils.OtherUtils;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择图片：列出手机相册和本应用拍的照片（可先拍照），以 RESULT_OK 返回 "picker_result"（本地路径）。
 * "select_mode" 为 1 时可多选，选够 "max_num" 张或点"完成"返回；否则点一张即返回。
 */
public class PhotoPickerActivity extends BaseActivity {
	/**
	 * Request code for the camera, matched in onActivityResult.
	 */
	private static final int TAKE_PHOTO = 1;

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;
	@ViewInject(id = R.id.actionbar_action, click = "onClickAction")
	TextView mBarAction;
	@ViewInject(id = R.id.gv_photo)
	GridView mGrid;

	/**
	 * Every candidate path in display order, filled once in onCreate.
	 */
	private final ArrayList<String> photos = new ArrayList<String>();
	/**
	 * Paths chosen so far, in tap order; back returns this list itself.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private boolean showCamera;
	private boolean multi;
	private int maxNum;
	/**
	 * Cell edge is one third of the screen width; e.g. 1080 px gives 360 px square cells.
	 */
	private int size;
	private File cameraFile;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picker);
		FinalActivity.initInjectedView(this);

		showCamera = getIntent().getBooleanExtra("is_show_camera", false);
		multi = getIntent().getIntExtra("select_mode", 0) == 1;
		// Defaults to 1, so multi mode without max_num returns after the first tap.
		maxNum = getIntent().getIntExtra("max_num", 1);
		mBarTitle.setText("选择图片");
		mBarAction.setText(multi ? "完成" : "");
		size = OtherUtils.getWidthInPx(this) / 3;
		loadPhotos();

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// The camera cell adds one to the count; e.g. 20 photos show 21 cells.
				return showCamera ? photos.size() + 1 : photos.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				return showCamera && position == 0 ? 0 : 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The camera cell is built fresh every time and never reuses convertView.
				// Declaring two view types keeps a recycled TextView out of the ImageView cast
				// below.
				if (getItemViewType(position) == 0) {
					TextView camera = new TextView(PhotoPickerActivity.this);
					camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
					camera.setGravity(Gravity.CENTER);
					camera.setBackgroundColor(Color.parseColor("#9E9E9E"));
					camera.setTextColor(Color.WHITE);
					camera.setText("拍照");
					return camera;
				}
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(PhotoPickerActivity.this);
					imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// Same index shift as in getCount: with the camera shown, cell 5 shows
				// photos.get(4).
				String path = photos.get(showCamera ? position - 1 : position);
				boolean checked = selected.contains(path);
				imageView.setBackgroundColor(checked ? Color.parseColor("#FF9800") : Color.TRANSPARENT);
				// A selected cell gets 8 px padding over an orange background, which shows as a
				// frame. Unselected cells reset both, because views are recycled.
				imageView.setPadding(checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0);
				ImageLoader.getInstance().display(path, imageView, size, size);
				return imageView;
			}
		};
		mGrid.setAdapter(adapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					takePhoto();
					return;
				}
				String path = photos.get(showCamera ? position - 1 : position);
				// remove returns false when the path wasn't selected, so the first tap adds it and
				// a second tap takes it away.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				// E.g. with max_num 3 the third distinct selection returns at once, while a
				// deselection only redraws.
				if (!multi || selected.size() >= maxNum) {
					back();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 相册中的图片，再加上本应用拍照存放目录中的图片
	 */
	private void loadPhotos() {
		// Only the file path column is read, newest first; a null cursor just skips the gallery.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(cursor.getString(0));
			}
			cursor.close();
		}
		File[] files = photoDir().listFiles();
		if (files != null) {
			for (File file : files) {
				// Skips files the gallery already listed, so a photo known to both sources appears
				// once.
				if (!photos.contains(file.getPath())) {
					photos.add(file.getPath());
				}
			}
		}
	}

	/**
	 * 拍照存放目录；没有外部存储时用应用私有目录
	 */
	private File photoDir() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		return dir != null ? dir : getFilesDir();
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can handle the capture intent, a toast is shown and nothing starts.
		if (intent.resolveActivity(getPackageManager()) == null) {
			showToast("没有可用的相机");
			return;
		}
		// A timestamped name gives each capture a new file in photoDir; the camera writes to it
		// through EXTRA_OUTPUT.
		cameraFile = new File(photoDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A capture counts only if the file exists afterwards. It is added to the current
		// selection and returned even if that goes past max_num.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && cameraFile.exists()) {
			selected.add(cameraFile.getPath());
			back();
		}
	}

	private void back() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("picker_result", selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onClickAction(View v) {
		// In single mode the action text is empty and a click does nothing.
		if (!multi) {
			return;
		}
		if (selected.isEmpty()) {
			showToast("请选择图片");
			return;
		}
		back();
	}

	public void onClickHome(View v) {
		finish();
	}
}
