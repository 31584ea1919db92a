/*
 * Lists the products handed in through the "beans" intent extra and opens the product detail
 * screen for a tapped row. init fills the list adapter from that extra. The click listener reads
 * the same list by position and passes the chosen bean as "product" with flag "products", so the
 * detail screen shows its exhibitor button.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.MyProductAdapter;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.golf.R;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeDetialActivity extends AbsTitleActivity {
	ListView listView;
	List<ProductBean> beans=new ArrayList<ProductBean>();
    private final String TAG = "ProductTypeDetialActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewProductTypeDetial();
		init();
	}
	private void init() {
		beans.clear();
		title=(TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Products));
		listView=(ListView) findViewById(cn.net.belmerix.libs.R.id.listView);
		Intent intent=this.getIntent();
		// This replaces the list cleared above with the one from the extras; the adapter and the
		// click handler both use this instance, so positions match.
		beans=(List<ProductBean>) intent.getExtras().get("beans");
		listView.setAdapter(new MyProductAdapter(this, beans, 2));
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent detIntent = new Intent(ProductTypeDetialActivity.this, ProductDetialActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", beans.get(position));
				detIntent.putExtras(bundle);
				detIntent.putExtra("flag", "products");
				ProductTypeDetialActivity.this.startActivity(detIntent);
			}
		});
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Search is hidden on this screen each time it resumes.
		searchBtn.setVisibility(View.GONE);
	}

}
