/*
 * Shows the generated post image on the third page; its ImageView is kept in a static field so
 * MainActivity can set the bitmap and toggle its visibility.
 */
package bhav.fake.fakeinsta;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Tab3 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootview=inflater.inflate(R.layout.tab3_layout, container,false);
		
		iv_finalimg=(ImageView) rootview.findViewById(R.id.iv_finalimg);
		return rootview;

	}

	/**
	 * Replaced each time the view is created, so it always refers to the most recently inflated
	 * image view.
	 */
	static ImageView iv_finalimg;

}
