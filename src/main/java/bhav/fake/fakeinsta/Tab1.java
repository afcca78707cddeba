package bhav.fake.fakeinsta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.FileNotFoundException;

public class Tab1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootview=inflater.inflate(R.layout.tab1_layout, container,false);
		
		edt_name=(EditText) rootview.findViewById(R.id.edt_name);
		edt_date=(EditText) rootview.findViewById(R.id.edt_date);
		edt_toolbar=(EditText) rootview.findViewById(R.id.edt_toolbar);
		iv_user=(ImageView) rootview.findViewById(R.id.iv_user);
		pickOnClick(this, iv_user, biuser);
		return rootview;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap b = picked(this, resultCode, data);
		if (b != null) {
			biuser = b;
			iv_user.setImageBitmap(b);
		}
	}

	/**
	 * Shows the photo picked before, if any, and lets a tap on the view pick an image.
	 */
	static void pickOnClick(final Fragment tab, ImageView iv, Bitmap photo) {
		if (photo != null) {
			iv.setImageBitmap(photo);
		}
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				tab.startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * The picked image, or null when the pick was cancelled or can't be read.
	 */
	static Bitmap picked(Fragment tab, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(tab.getActivity().getContentResolver()
					.openInputStream(data.getData()));
		} catch (FileNotFoundException e) {
			Log.e("pick", e.toString());
			return null;
		}
	}

	/**
	 * Static, set whenever a Tab1 view is created, and read by MainActivity.
	 */
	static EditText edt_name, edt_date, edt_toolbar;
	static ImageView iv_user;
	/** The picked user photo, null until one is picked. */
	static Bitmap biuser;

}
