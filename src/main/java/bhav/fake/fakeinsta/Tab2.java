/*
 * Post tab: inflates its layout, exposes the description and like fields and the post image view
 * through statics, and reuses Tab1's pick helpers so a tap on the image starts an image pick whose
 * result comes back to this fragment.
 */
package bhav.fake.fakeinsta;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

public class Tab2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootview=inflater.inflate(R.layout.tab2_layout, container,false);
		
		edt_photo_desc=(EditText) rootview.findViewById(R.id.edt_photo_desc);
		edt_like=(EditText) rootview.findViewById(R.id.edt_like);
		iv_post=(ImageView) rootview.findViewById(R.id.iv_post);
		// Passing selphoto shows the photo again, because the static outlives a view that is
		// rebuilt.
		Tab1.pickOnClick(this, iv_post, selphoto);
		return rootview;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null on a cancelled pick or an unreadable stream, which leaves the earlier photo in
		// place.
		Bitmap b = Tab1.picked(this, resultCode, data);
		if (b != null) {
			selphoto = b;
			iv_post.setImageBitmap(b);
		}
	}

	/**
	 * Static, set whenever a Tab2 view is created, and read by MainActivity.
	 */
	static EditText edt_photo_desc, edt_like;
	static ImageView iv_post;
	/** The picked post photo, null until one is picked. */
	static Bitmap selphoto;

}
