/*
 * Lays out three program tiles, two small and one big, from an inflated layout and opens a detail
 * screen when a tile's picture is tapped. The constructor converts design sizes for tiles and
 * logos to the device. getThird_View inflates third_view once, prepares the image options and
 * listeners, then has InitAllViews fill tile i from program i. Positions 0 and 1 get the small
 * sizes and position 2 the big ones. The click listener turns the tapped picture back into a list
 * position and starts DetailActivity with that program's ids.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.imageloading.ImageLoadingListener;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.pad.DetailActivity;

import java.util.ArrayList;

public class Third_View{
	private final String Tag="third_View";
	private Context context=null; 
	
	/**
	 * Ids in tile order: left small, right small, big. Index i serves list position i, so the list
	 * must hold at most three programs; the three arrays below keep the same order.
	 */
	private int[] title_tv_id={
			R.id.third_view_l_smalltitle_tv,
			R.id.third_view_r_smalltitle_tv,
			R.id.third_view_bigtitle_tv
	};
	private int[] line_tv_id={
			R.id.third_view_l_smallline_tv,
			R.id.third_view_r_smallline_tv,
			R.id.third_view_bigline_tv
	};
	private int[] pic_img_id={
			R.id.third_view_l_smallImg,
			R.id.third_view_r_smallImg,
			R.id.third_view_bigImg
	};
	
	private int[] logo_img_id={
			R.id.third_view_l_smallLogo,
			R.id.third_view_r_smallLogo,
			R.id.third_view_bigLogo
	};
	
	private TextView[] titleView=null;
	private TextView[] lineView=null;
	private ImageView[] picView=null;
	private ImageView[] logoView=null;
	/**
	 * bigRel holds the big tile and small_l_Rel the row of small tiles; InitAllViews sizes both.
	 */
	private RelativeLayout bigRel=null;
	private RelativeLayout small_l_Rel=null;
	private RelativeLayout small_r_Rel=null;
	
	private ArrayList<Program> list=new ArrayList<Program>();
	private MyClickListener listener=null;
	
	private DisplayImageOptions options;
	
	private ImageLoadingListener loadingListener=null;
	
	private int bigWidth=0;
	private int bigHeight=0;
	private int smallWidth=0;
	private int smallHeight=0;
	/**
	 * Separate big and small logo sizes, scaled the same way as the tiles, so the big tile gets
	 * its own logo size.
	 */
	private int bigLogoWidth=0;
	private int bigLogoHeight=0;
	private int smallLogoWidth=0;
	private int smallLogoHeight=0;
	
	private ViewGroup.LayoutParams para=null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
    private int click_index=0;
    private LayoutInflater inflater=null;
    private View view =null;
	public Third_View(Context context,ArrayList<Program> list){
		this.context=context;
		this.list=list;
		
		
		// Uses the same formula as the other views: design size over base screen size, times
		// device size, over density, with the float cast preventing integer division.
		this.bigWidth=(int) ((float)SystemParameter.bigViewWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		this.bigHeight=(int) ((float)SystemParameter.bigViewHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		this.smallWidth=(int) ((float)SystemParameter.smallViewWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		this.smallHeight=(int) ((float)SystemParameter.smallViewHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);

		// For example, a design logo height of 60 on a base of 720, with a device height of 1440
		// and density 2, gives 60/720*1440/2 = 60.
		this.bigLogoWidth=(int) ((float)SystemParameter.bigViewLogoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		this.bigLogoHeight=(int) ((float)SystemParameter.bigViewLogoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		this.smallLogoWidth=(int) ((float)SystemParameter.smallViewLogoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		this.smallLogoHeight=(int) ((float)SystemParameter.smallViewLogoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);

        
        Debug.log(Tag, "bigWidth="+bigWidth+"  bigHeight="+bigHeight+" smallWidth="+smallWidth+"  smallHeight="+smallHeight);
        
        Debug.log(Tag, "list.size()="+list.size());
		
	}
	/**
	 * Creates the inflater on the first call and returns it afterwards, ignoring later arguments.
	 */
	public LayoutInflater getLayoutInflater(Context context){
		if (inflater==null){
			inflater=LayoutInflater.from(context);
		}
		return inflater;
	}
	/**
	 * Inflates third_view once with no parent, so later getThird_View calls refill the same tree.
	 */
	public void getViewInflater(){
		if (view==null){
			view=getLayoutInflater(context).inflate(R.layout.third_view, null);
		}
	}
	/**
	 * Builds the options once: the image is stretched to the view and decoded as RGB_565, caching
	 * is on, and no_bg is used while loading, on failure and for an empty URI.
	 */
	public void getDisplayImageOptions(){
		if (options==null){
		    options = new DisplayImageOptions.Builder()
		    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		    .showStubImage(R.drawable.no_bg)
			.showImageForEmptyUri(R.drawable.no_bg)
			.showImageOnFail(R.drawable.no_bg)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
	}
	/**
	 * The listener and options are created before InitAllViews because it attaches and uses them
	 * for each tile.
	 */
	public View getThird_View(){
		getViewInflater();
		listener=new MyClickListener();
		getDisplayImageOptions();
		loadingListener=new ImageLoadingListener();
		
		
		InitAllViews(view);
		return view;
		
	}
	/**
	 * Sizes the two rows, then for each program finds its views by position, shows and sizes them,
	 * sets the title and starts the picture and logo loads.
	 */
	public void InitAllViews(View view){
		titleView=new TextView[list.size()];
		lineView=new TextView[list.size()];
		picView=new ImageView[list.size()];
		logoView=new ImageView[list.size()];

		// The bottom row takes the big tile size, and the top row gets the small tile height at
		// big width, so the two small tiles share a row as wide as the big tile.
		bigRel=(RelativeLayout) view.findViewById(R.id.third_view_bottom_rel);
		small_l_Rel=(RelativeLayout) view.findViewById(R.id.third_view_top_rel);
		
		
		para=bigRel.getLayoutParams();
		para.height=bigHeight;
		para.width=bigWidth;
		bigRel.setLayoutParams(para);
		
		
		para=small_l_Rel.getLayoutParams();
		para.height=smallHeight;		
		para.width=bigWidth;
		small_l_Rel.setLayoutParams(para);
		
		
		
		
		
        // Each pass handles one program. An empty list leaves all three tiles as the layout
        // defines them.
        for (int i=0;i<list.size();i++){
			
			{
			    String startTime=list.get(i).getStartTime();
	            String endTime=list.get(i).getEndTime();

	            titleView[i]=(TextView) view.findViewById(title_tv_id[i]);
				lineView[i]=(TextView) view.findViewById(line_tv_id[i]);
				picView[i]=(ImageView) view.findViewById(pic_img_id[i]);
				logoView[i]=(ImageView) view.findViewById(logo_img_id[i]);
				
				titleView[i].setVisibility(View.VISIBLE);
				lineView[i].setVisibility(View.VISIBLE);
				picView[i].setVisibility(View.VISIBLE);
				logoView[i].setVisibility(View.VISIBLE);

				
			
				picView[i].setOnClickListener(listener);
				
				// the first two programs are small tiles, the third one is the big tile
				switch (i){


				case 0:
				    titleView[i].setWidth(smallWidth);
				    
					lineView[i].setWidth(DateFormat.getLineWidth(startTime, endTime, smallWidth));

					para=picView[i].getLayoutParams();
					para.height=smallHeight;
					para.width=smallWidth;
					picView[i].setLayoutParams(para);
					para=logoView[i].getLayoutParams();
					para.height=this.smallLogoHeight;
					para.width=this.smallLogoWidth;
					logoView[i].setLayoutParams(para);
					
					break;
				case 1:
					titleView[i].setWidth(smallWidth);
					lineView[i].setWidth(DateFormat.getLineWidth(startTime, endTime, smallWidth));
					
					para=picView[i].getLayoutParams();
					para.height=smallHeight;		
					para.width=smallWidth;
					picView[i].setLayoutParams(para);
					para=logoView[i].getLayoutParams();
					para.height=this.smallLogoHeight;
					para.width=this.smallLogoWidth;
					logoView[i].setLayoutParams(para);
					
					break;
				case 2:
					titleView[i].setWidth(bigWidth);
					lineView[i].setWidth(DateFormat.getLineWidth(startTime, endTime, bigWidth));

					para=picView[i].getLayoutParams();
					para.height=bigHeight;
					para.width=bigWidth;
					picView[i].setLayoutParams(para);
					para=logoView[i].getLayoutParams();
					para.height=this.bigLogoHeight;
					para.width=this.bigLogoWidth;
					logoView[i].setLayoutParams(para);
					break;
				default:
					break;

				}
			
				titleView[i].setText(list.get(i).getProgramName());

				
				
				
				// the last non-empty image of a known size in the list is used
				String url="";
				// For an image vector of MEDIUM "m", XLARGE "x", the loop keeps "m" and then "x",
				// so url is "x". Unknown types are ignored, and with no match url stays empty and
				// no_bg is shown.
				if ((list.get(i)==null)||(list.get(i).getImgVector()==null));else{
					for (Image imgae:list.get(i).getImgVector()){
						if ("SMALL".equals(imgae.getType())){
							if ((imgae.getUrl()==null)||("".equals(imgae.getUrl())));else{
								url= imgae.getUrl();
							}
						}
						if ("MEDIUM".equals(imgae.getType())){
							if ((imgae.getUrl()==null)||("".equals(imgae.getUrl())));else{
								url= imgae.getUrl();
							}
						}
						if ("LARGE".equals(imgae.getType())){
							if ((imgae.getUrl()==null)||("".equals(imgae.getUrl())));else{
								url= imgae.getUrl();
							}
						}
						if ("XLARGE".equals(imgae.getType())){
							if ((imgae.getUrl()==null)||("".equals(imgae.getUrl())));else{
								url= imgae.getUrl();
							}
						}
					}
				}
				String logoUrl="";
		    	// With no logo vector, logoUrl stays empty and the logo view shows no_bg.
		    	if ((list.get(i).getChannelLogo()==null)){
					
				}else{
					// The last logo: the second of two, or the only one.
					logoUrl=list.get(i).getChannelLogo().lastElement().getUrl();
				}
								
				imageLoader.displayImage(url, picView[i], options,loadingListener);
		    	imageLoader.displayImage(logoUrl, logoView[i], options,loadingListener);
				// Logs the start and end times as parsed by DateFormat.getDateFromProgramTime;
				// this affects only the log output.
				Debug.log(Tag,"startTime="+DateFormat.getDateFromProgramTime(list.get(i).getStartTime()));
				Debug.log(Tag,"endTime="+DateFormat.getDateFromProgramTime(list.get(i).getEndTime()));

			}	
		}
			
	}

	/**
	 * An id outside the three pictures keeps the previous click_index, which starts at 0, so the
	 * intent goes to the last tapped program or the first one.
	 */
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.third_view_l_smallImg:
				click_index=0;
				break;
			case R.id.third_view_r_smallImg:
				click_index=1;
				break;
			case R.id.third_view_bigImg:
				click_index=2;
				break;
			default:
				break;
			}
			// The program id, channel id and category are passed under the keys programid,
			// tvchannelid and category.
			Intent intent =new Intent(context,DetailActivity.class);
			intent.putExtra("programid",list.get(click_index).getProgramId());
			intent.putExtra("tvchannelid",list.get(click_index).getChannelId());
			intent.putExtra("category",list.get(click_index).getProgramCategory());
			
			context.startActivity(intent);
			
		}
	}

	
}
