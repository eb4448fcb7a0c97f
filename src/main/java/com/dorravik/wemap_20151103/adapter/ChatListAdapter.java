/*
 * Backs a chat list whose rows are voice messages. Rows sent by curUserId use the right-hand
 * layout, and all other rows use the left-hand one. Each clip is downloaded in the background to a
 * hidden folder on external storage, and the row's content view is tagged with that local path.
 * Tapping a row plays that file through one shared MediaPlayer and starts a frame animation on the
 * row's play icon. The shared fields mImageView, animation and mMediaPlayer carry the playing row
 * across taps, so that a new tap can reset the previous row first.
 */
package com.dorravik.wemap_20151103.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.activity.ChatActivity;
import com.dorravik.wemap_20151103.bean.ChatEntity;
import com.dorravik.wemap_20151103.greendao.ChatEntityDao;
import com.dorravik.wemap_20151103.http.Downloader;
import com.dorravik.wemap_20151103.tools.DateUtil;
import com.dorravik.wemap_20151103.tools.ImageUtil;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.utils.MediaPlayUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class ChatListAdapter extends BaseAdapter {
	/**
	 * The ordinals double as the adapter's view types: LEFT is 0 and RIGHT is 1.
	 */
	static enum ORIENTATION {
		LEFT, RIGHT
	}

	private final static String TAG = ChatListAdapter.class.getSimpleName();
	/**
	 * Evaluates to 2, so getItemViewType must stay within 0..1, as ListView requires.
	 */
	private final static int ORIENTATION_TYPE_COUNT = ORIENTATION.values().length;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ChatEntity> mList;
	private FinalBitmap avatarLoader;
	private FinalBitmap contentImageLoader;

	private String sdcardPath;

	private MediaPlayUtil mMediaPlayUtil;
	/**
	 * Five minutes in milliseconds, the unit of item.time. For example, times 1000 and 250000 differ
	 * by 249000, which is below it, so the later row hides its time header.
	 */
	private static final long FIVE_MINUTES = 300000;
	/**
	 * Frame animation of the row last tapped. The next tap and the player's completion listener
	 * both stop it.
	 */
	AnimationDrawable animation;
	/**
	 * Play icon of the last tapped row. Its tag holds that row's orientation ordinal, so the next
	 * tap can restore the matching static icon.
	 */
	private ImageView mImageView;
	private AnimationDrawable mImageAnim;
	private ChatActivity context;
	private String curUserId;
	/**
	 * The only player in use. playMusic releases it before creating the next one.
	 */
	private MediaPlayer mMediaPlayer;
	private Executor mExecutor;
	private String mVoiceData;

	/**
	 * Both loaders are capped at 50x50 and show loading_default while loading and on failure. The
	 * pool runs at most two downloads at once.
	 */
	public ChatListAdapter(String curUserId, Context context, List<ChatEntity> list) {
		this.curUserId = curUserId;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		avatarLoader = FinalBitmap.create(context);

		avatarLoader.configBitmapMaxHeight(50);
		avatarLoader.configBitmapMaxWidth(50);
		avatarLoader.configLoadingImage(R.drawable.loading_default);
		avatarLoader.configLoadfailImage(R.drawable.loading_default);

		contentImageLoader = FinalBitmap.create(context);
		contentImageLoader.configBitmapMaxHeight(50);
		contentImageLoader.configBitmapMaxWidth(50);
		contentImageLoader.configLoadingImage(R.drawable.loading_default);
		contentImageLoader.configLoadfailImage(R.drawable.loading_default);
		// Ends with a separator, so a file name can be appended directly, as in sdcardPath +
		// "abc.amr". mkdir creates only this last folder level.
		sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + ".wemap" + File.separatorChar;
		File sdFile = new File(sdcardPath);
		if(!sdFile.exists()) {
			sdFile.mkdir();
		}

		mExecutor = Executors.newFixedThreadPool(2);
	}

	@Override
	public int getItemViewType(int position) {
		// The list is read in reverse. With 5 entities, position 0 reads index 4 and position 4
		// reads index 0.
		ChatEntity entity = mList.get(mList.size() - 1 - position);
		if (entity.sender_id.equals(curUserId))
			return ORIENTATION.RIGHT.ordinal();
		return ORIENTATION.LEFT.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return ORIENTATION_TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the same reversed index as getItemViewType, so item and type describe the same
		// entity.
		final ChatEntity item = mList.get(mList.size() - 1 - position);
		final int type = getItemViewType(position);
		final ViewHolder finalHolder;
		ViewHolder holder;
		// A recycled view comes from a row of the same type, so its holder fits the same layout.
		// The left layout binds no pb or err, which is why those are only used on RIGHT rows.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			if (type == ORIENTATION.RIGHT.ordinal()) {
				convertView = this.mLayoutInflater.inflate(R.layout.item_chat_right, null);
				holder.time = (TextView) convertView.findViewById(R.id.item_chatright_time);
				holder.tvContentTime = (TextView) convertView.findViewById(R.id.tv_item_chatright_content_time);
				holder.photo = (ImageView) convertView.findViewById(R.id.hand_icon);
				holder.play = (ImageView) convertView.findViewById(R.id.imag_right_play);
				holder.content = (RelativeLayout) convertView.findViewById(R.id.item_chatright_content);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.item_chatright_pb);
				holder.image = (ImageView) convertView.findViewById(R.id.item_chatright_image);
				holder.err = (ImageView) convertView.findViewById(R.id.item_chatright_failed);
				holder.whether_to_listen = (ImageView) convertView.findViewById(R.id.imag_right_d);
			} else {
				convertView = this.mLayoutInflater.inflate(R.layout.item_chat_left, null);
				holder.time = (TextView) convertView.findViewById(R.id.item_chatleft_time);
				holder.tvContentTime = (TextView) convertView.findViewById(R.id.tv_item_chatleft_content_time);
				holder.photo = (ImageView) convertView.findViewById(R.id.item_chatleft_photo);
				holder.play = (ImageView) convertView.findViewById(R.id.imag_left_play);
				holder.content = (RelativeLayout) convertView.findViewById(R.id.item_chatleft_content);
				holder.image = (ImageView) convertView.findViewById(R.id.item_chatleft_image);
				holder.whether_to_listen = (ImageView) convertView.findViewById(R.id.imag_left_d);
			}
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		finalHolder = holder;

		String photo = item.head_icon;
		if (!TextUtils.isEmpty(photo)) {
			LogUtils.d("链接：" + photo);
			Picasso.with(mContext).load(photo).into(holder.photo);
		} else
			holder.photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon));

		if (item.getIsClick() == 1)
			holder.whether_to_listen.setVisibility(View.GONE);
		else
			holder.whether_to_listen.setVisibility(View.VISIBLE);

		// Records the orientation on the play icon so that a later tap, through mImageView, can
		// choose the right or left static icon.
		finalHolder.play.setTag(type);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
		// Width grows 10 px per second of clip, so a 3-second clip is 150 + 30 = 180. The cast
		// requires the content's parent to be a LinearLayout.
		linearParams.width = 150 + item.sec * 10;
		holder.content.setLayoutParams(linearParams);
		holder.time.setText(DateUtil.timeToString(item.time));
		if (position != 0) {
			// Index size - 1 - position + 1 is the entity shown one row above. With size 5 and
			// position 2, item is index 2 and old is index 3. Both times must parse as longs.
			final ChatEntity old = mList.get(mList.size() - 1 - position + 1);
			if (Long.parseLong(item.time) - Long.parseLong(old.time) < FIVE_MINUTES)
				holder.time.setVisibility(View.GONE);
			else
				holder.time.setVisibility(View.VISIBLE);
		}
		if (type == ORIENTATION.RIGHT.ordinal()) {
			// When status is non-null, the progress bar and error icon keep whatever visibility
			// the layout or the recycled view gave them.
			if (item.status == null) {
				holder.pb.setVisibility(View.GONE);
				holder.err.setVisibility(View.GONE);
			}
		}
		item.msgType = "voice";
		if (item.msgType.equals("voice")) {
			holder.content.setVisibility(View.VISIBLE);
			finalHolder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The first tap hides the unheard marker, sets isClick to 1 and saves it
					// through the DAO session, so later taps skip this block.
					if (item.getIsClick() == 0) {
						finalHolder.whether_to_listen.setVisibility(View.GONE);
						ChatEntityDao chatEntityDao = App.mDaoSession.getChatEntityDao();
						item.setIsClick(1);
						chatEntityDao.update(item);
					}
					// Puts the previously tapped row's icon back to its static frame before this
					// row takes over.
					if (mImageView != null) {

						int tag = (Integer) mImageView.getTag();
						if (tag == ORIENTATION.RIGHT.ordinal())
							mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_voice_right_3));
						else
							mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_voice_left_3));
					}
					mImageView = finalHolder.play;
					// This is the local path set on the content view further down. It is empty
					// when the entity had no voice_file.
					String path = (String) v.getTag();
					if (animation != null) {
						animation.stop();
						System.gc(); 
						finalHolder.play.clearAnimation();
					}
					// Plays the clip first, then swaps in this row's animation list and remembers
					// it in animation.
					playMusic(path, finalHolder.play, type);
					if (type == ORIENTATION.RIGHT.ordinal())
						finalHolder.play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lottery_animlist_l));
					else
						finalHolder.play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lottery_animlist_r));
					// The cast relies on the background just set being an animation-list drawable.
					AnimationDrawable animationalvin = (AnimationDrawable) finalHolder.play.getBackground();  
					animationalvin.start();
					animation = animationalvin;
					
				}
			});
			
			if (type == ORIENTATION.RIGHT.ordinal())
				holder.play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_voice_right_3));
			else
				holder.play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_voice_left_3));
			// For example, sec = 7 shows "7's".
			holder.tvContentTime.setText(item.sec + "'s");
			holder.image.setVisibility(View.GONE);

			String url = item.voice_file;
			// voice_file must be non-null. For a URL ending in "/v/abc.amr", amrName is "abc.amr".
			// A download task is queued on every bind, and the task itself skips files that
			// already exist.
			if (!"".equals(url)) {
				String amrName = url.substring(url.lastIndexOf(File.separator) + 1);
				String localPath = sdcardPath + amrName;
				holder.content.setTag(localPath);
				mExecutor.execute(new DownloadTask(url, localPath));
			}
		} else if (item.msgType.equals("image")) {
			holder.image.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			holder.image.setOnClickListener(imageClickListener);
			String path = item.content;
			if (path.startsWith(File.separator)) {
				Bitmap bitmap = ImageUtil.loadImgThumbnail(path, 100, 100);
				holder.image.setImageBitmap(bitmap);
				holder.image.setTag(item.content);
			} else {
				String url = "http://203.0.113.10:8899/ios/" + item.content;
				contentImageLoader.display(holder.image, url);
				holder.image.setTag(url);
			}
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			holder.content.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * prepare runs synchronously on the calling thread. Any failure, such as a file not yet
	 * downloaded, is printed and swallowed, so nothing plays.
	 */
	private void playMusic(String path, ImageView play, int type) {
		try {
			// Only one MediaPlayer exists at a time; starting a new clip stops and releases the
			// previous one first.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				if (type == ORIENTATION.RIGHT.ordinal())
					play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_voice_right_3));
				else
					play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_voice_left_3));
			}
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// When the clip ends, the shared animation stops and this row's icon returns to its
			// static frame.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// 更改播放语言的图片
					if(animation != null){
						animation.stop();
					}
					if (type == ORIENTATION.RIGHT.ordinal())
						play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_voice_right_3));
					else
						play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_voice_left_3));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Caches the row's subviews. pb and err stay null in left-hand rows.
	 */
	static final class ViewHolder {
		public TextView time;
		public TextView tvContentTime;
		public ImageView photo;
		public ImageView play;
		public RelativeLayout content;
		public ProgressBar pb;
		public ImageView image;
		public ImageView err;
		public ImageView whether_to_listen;
	}

	/**
	 * Runs on mExecutor. It downloads only when no file exists at path, so a clip is fetched once
	 * per local name, and an IOException is printed and dropped.
	 */
	class DownloadTask implements Runnable {
		private String url;
		private String path;

		public DownloadTask(String url, String path) {
			this.url = url;
			this.path = path;
		}

		@Override
		public void run() {
			File file = new File(path);
			if(!file.exists()) {
				Downloader downloader = new Downloader(url, file);
				try {
					downloader.download();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
