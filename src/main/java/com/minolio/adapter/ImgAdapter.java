/*
 * Shows a grid of picked images plus one trailing empty slot, and inflates each cell fresh without
 * recycling. Every real entry of lst is a path, which an ImgAsync task loads into its cell off the
 * main thread. The last cell clears its image and hides the delete marker. The list is held by
 * reference, so the adapter reads the caller's lst directly.
 */
package com.minolio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cq.wsj.beancare.R;
import com.minolio.utils.Tools;

import java.util.List;

public class ImgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public List<String> lst;
	private ImgAsync imgasync;

	public ImgAdapter(Context context, List<String> lst) {
		this.mInflater = LayoutInflater.from(context);
		this.lst = lst;
	}

	public int getCount() {
		// One extra cell follows the images: with two paths there are three cells, positions 0 and
		// 1 load images, and position 2 is the empty slot.
		return lst.size() + 1;
	}

	public Object getItem(int Index) {
		return lst.get(Index);
	}

	public long getItemId(int Id) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.img_item, null);
		// The first cell gets the camera background even when it is also the trailing empty slot,
		// as happens with an empty list.
		if (position == 0) {
			((ImageView) v.findViewById(R.id.img_user))
					.setBackgroundResource(R.drawable.add_camera);
		} else {
			((ImageView) v.findViewById(R.id.img_user))
					.setBackgroundResource(R.drawable.addimagebtn);
		}
		if (position != lst.size()) {
			((ImageView) v.findViewById(R.id.del_img))
					.setVisibility(View.VISIBLE);
			imgasync = new ImgAsync(((ImageView) v.findViewById(R.id.img_user)));
			imgasync.execute(lst.get(position));
		} else {
			((ImageView) v.findViewById(R.id.del_img)).setVisibility(View.GONE);
			((ImageView) v.findViewById(R.id.img_user)).setImageBitmap(null);
		}
		return v;
	}

	public class ImgAsync extends AsyncTask<String, Integer, Bitmap> {

		public ImageView img_user;

		public ImgAsync(ImageView img_user) {
			this.img_user = img_user;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			img_user.setImageBitmap(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return Tools.getimage(params[0]);
		}

	}

	final class ViewHolder {
		public ImageView img_user, del_img;
	}

}
