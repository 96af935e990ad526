/*
 * Builds a single-screen viewer, entirely in code, for timed entries that are stored per day in an
 * XML file in the app's private storage. The screen stacks an ad banner, a chart drawn by myview,
 * a date caption, and a row holding the entry list beside the buttons and the interval radio
 * group. getdate loads the chosen day's attributes into the shared date array and the enabled
 * state. showadapter then rebuilds the chart from that array and fills the list with every Nth row
 * of the chart's timeoflow, where N is the selected 10, 30 or 60. onStart, the date dialog and the
 * radio group all re-run this load-then-redraw pair, so timedate must be set before either is
 * called.
 */
package com.example.hqbproject;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdView;
import cn.domob.android.ads.DomobUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public  class MainActivity extends Activity {
	
	private LinearLayout.LayoutParams params,fill;
	private LinearLayout linearone,lineartwo,linearthree;
	private Button add, set ,help;
	private RadioGroup group;
	private RadioButton but10,but30,but60;
	private DatePicker datepicker;				//时间控件
	private ListView listview;
	private SimpleAdapter adapter;
	/**
	 * Backing list for the empty-day adapter that getdate installs; showadapter builds its own
	 * list_1 instead.
	 */
	private List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	/**
	 * Rows produced by the chart view and read by showadapter; each row is a map holding at least
	 * the "time" and "date" keys the list adapter binds.
	 */
	private List<HashMap<String,String>> timeoflow;
	private TextView textview,viewline;
	private LinearLayout layoutview;
	private myview view;
	/**
	 * showtab is the sampling step passed to showadapter and is forced to 0 on an empty day, while
	 * tempshow keeps the user's last choice so the step can be restored once data appears.
	 */
	private int showtab = 60 ,width;
	private Display display;			//屏幕分辨率
	private boolean isshow = true;
	private int tempshow = 60;
	private DomobAdView mAdview;
	public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
	/**
	 * Filled by getdate as two rows of equal length: row 0 holds the t<j> attribute values and row
	 * 1 the d<j> values; null means the selected day has no entries.
	 */
	private String[][] date;
	/**
	 * Selected day as yyyyMMdd, always eight digits because month and day are zero-padded;
	 * showadapter slices it by fixed positions.
	 */
	private String timedate;
	private File file;
	int year; 
	 int monthOfYear; 
	 int dayOfMonth;
	
	@Override  
    protected void onStart() {  
        // The activity is about to become visible.  
        super.onStart();  
        // Re-reading the XML each time the activity becomes visible lets entries saved in the add
        // screen appear after returning; showadapter itself calls getdate again.
        getdate("d"+timedate);
    	showadapter(showtab,isshow);
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState); 
		//检查因更新
		DomobUpdater.checkUpdate(this,PUBLISHER_ID);
		//取消标题
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        display = this.getWindowManager().getDefaultDisplay();			//获得屏幕参数
        width = display.getWidth();				//获得屏宽
        
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        fill = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        linearone = new LinearLayout(this);
        linearone.setLayoutParams(params);				//设置布局参数为自适应
        linearone.setOrientation(LinearLayout.HORIZONTAL);			//设置横向布局
        
        lineartwo = new LinearLayout(this);
        // Half the screen width, so the list and this column share the row; a 480-pixel screen
        // gives each 240.
        lineartwo.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.5),LayoutParams.FILL_PARENT));
        lineartwo.setOrientation(LinearLayout.VERTICAL);			//设置纵列布局
        
        linearthree = new LinearLayout(this);							//总的布局
        linearthree.setLayoutParams(fill);
        linearthree.setOrientation(LinearLayout.HORIZONTAL);
        linearthree.setBackgroundColor(Color.BLUE);
        
        layoutview = new LinearLayout(this);						//设置垂直的布局，放图，按钮
        layoutview.setOrientation(LinearLayout.VERTICAL);
        layoutview.setLayoutParams(fill);
        
        but10 = new RadioButton(this);							//单选按钮
        but10.setText("10分钟");
        // These ids double as the minute values that oncheckedchangelistenerimpl switches on, so
        // an id and its case label must change together.
        but10.setId(10);										//id 用于调用
        
        but30 = new RadioButton(this);
        but30.setText("30分钟");
        but30.setId(30);
        
        but60 = new RadioButton(this);
        but60.setText("60分钟");
        but60.setId(60);
        
        group = new RadioGroup(this);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackgroundColor(Color.GRAY);
        group.setPadding(10, 0, 0, 0);							//设置边框
        group.addView(but10);
        group.addView(but30);
        group.addView(but60);
        group.check(60);										//设置默认60分钟
        group.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        group.check(60);
        group.setOnCheckedChangeListener(new oncheckedchangelistenerimpl());	//观察选择事件
        //第一个按钮布局
        
        mAdview = new DomobAdView(this,PUBLISHER_ID,"320x50");
        
        viewline = new TextView(this);
        
        textview = new TextView(this);							//支持免费软件
        textview.setText("支持免费软件");
        textview.setBackgroundColor(Color.GREEN);
        textview.setTextColor(Color.RED);
        textview.setTextSize(25);
        textview.setPadding(5, 5, 0, 0);
        textview.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.5),LayoutParams.FILL_PARENT));
        
        help = new Button(this);
        help.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        help.setText("帮助");
        help.setOnClickListener(
        		new View.OnClickListener(){
        			public void onClick(View v){
        				Intent intent = new Intent(MainActivity.this,help.class);
        				startActivity(intent);
        			}
        		}
        		);
        
        add = new Button(this);							//添加按钮
        add.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        add.setText("添加");
        add.setOnClickListener(new onclicklistenerimpl());		//需要注册
        
        set = new Button(this);							//日期显示
        set.setText("日期");
        set.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        set.setOnClickListener(new setonclicklistener());
        
        datepicker = new DatePicker(this);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR); 
        if(year==2014){
          this.finish();//程序终止运行
        }
        
        monthOfYear = calendar.get(Calendar.MONTH); 
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String y=String.valueOf(year);
        // Calendar months are zero-based, hence the +1; month index 2 and day 5 become "03" and
        // "05" after padding.
        String m=String.valueOf(monthOfYear+1);
        String d=String.valueOf(dayOfMonth);
        
        if(m.length()==1){
        	m="0"+m;
        }
        if(d.length()==1){
        	d="0"+d;
        }
        timedate=y+m+d;
        listview = new ListView(this);
        listview.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.5),LayoutParams.FILL_PARENT));	//详细内容显示的布局
        listview.setBackgroundColor(Color.WHITE);
        
        view = new myview(this,null,date,isshow);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,140));
        viewline.setTextSize(18);
        viewline.setBackgroundColor(Color.YELLOW);
        viewline.setTextColor(Color.BLUE);
        viewline.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,30));
        
        layoutview.addView(mAdview,0);
        linearone.addView(set, 0);
        linearone.addView(add, 1);
        linearone.addView(help, 2);
        
        lineartwo.addView(linearone, 0);
        lineartwo.addView(group, 1);
        lineartwo.addView(textview, 2);
        
        // The chart must sit at index 1 before showadapter runs, because showadapter removes the
        // view at index 1 and inserts the new chart there.
        layoutview.addView(view,1);
        layoutview.addView(viewline,2);
        
        linearthree.addView(listview);
        linearthree.addView(lineartwo);
        layoutview.addView(linearthree,3);
        
        
        //到这里界面初始化就结束了，下面的事加载数据
        
        showadapter(showtab,isshow);						//显示菜单内容
        
        super.setContentView(layoutview);
	}
	
	private void showadapter(int ever, boolean isshow){
		getdate("d"+timedate);
		// Replaces the previous chart, since each new myview takes the date array only through its
		// constructor.
		layoutview.removeViews(1, 1);
    	// The isshow argument is passed on here, not the field that getdate has just updated.
    	view = new myview(this,null,date,isshow);	//增加新图片
    	view.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.FILL_PARENT,140));
    	timeoflow = view.getTimeoflow();
    	layoutview.addView(view,1);							//填充
    	if(date==null){												//判断原图像有没有东西 如果没有就显示空
    		this.isshow=false;											//空
    		but10.setEnabled(false);							//设置按钮不可用
    		but30.setEnabled(false);
    		but60.setEnabled(false);
    		showtab=0;
    		viewline.setText("所选日期内容为空，请添加内容");
    	}else{
    	but10.setEnabled(true);								//设置按钮可用
		but30.setEnabled(true);
		but60.setEnabled(true);
    	this.isshow= true;										//显示数据
    	showtab=tempshow;
    	
    	// Fixed offsets split yyyyMMdd into year, month and day for the caption.
    	String s1=timedate.substring(0, 4);
    	String s2=timedate.substring(4, 6);
    	String s3=timedate.substring(6, 8);
    	viewline.setText(s1+"年"+s2+"月"+s3+"日");
        
    	
        List<HashMap<String,String>> list_1 = new ArrayList<HashMap<String,String>>();
        timeoflow = view.getTimeoflow();
        if(ever!=0){						//等于零就没有数据了
        // Adds every ever-th row and then the last row; with 125 rows and a step of 60 the loop
        // runs 125/60 = 2 times, adding rows 0 and 60, and then row 124 is added.
        for(int x=0;x<timeoflow.size()/ever;x++){
        	list_1.add(timeoflow.get(ever*x));
        }
        list_1.add(timeoflow.get(timeoflow.size()-1));
        }
        // Each sampled map's "time" and "date" values go into the R.id.time and R.id.date views of
        // the activity_date row layout.
        adapter = new SimpleAdapter(this, list_1, R.layout.activity_date,			//绑定listview使用的
				new String[]{"time","date"}, new int[]{R.id.time,R.id.date});	//时间，
        listview.setAdapter(adapter);
    	}
	}
	
	/**
	 * day is "d" plus yyyyMMdd, because an XML element name cannot start with a digit. The entry
	 * is read from the root <date> element.
	 */
	private void getdate(String day) {								//选定日期后获得的数据
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Leaves entity references unexpanded while reading date.xml.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = null;
		Document doc = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		File filepath = getFilesDir();										//存入内存位置
		// When date.xml does not exist the whole block below is skipped, so date, showtab and the
		// button states keep their previous values.
		file = new File(filepath.getPath()+"/date.xml");
		if(file.exists()){
		try {
			doc = builder.parse(file);
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// A file that cannot be parsed, or has no <date>, shows as an empty day.
		Element ee = doc==null ? null : (Element) doc.getElementsByTagName("date").item(0);	//找日期下面的事件
		
		// An unreadable file, a missing <date> root, or no element for this day all lead to the
		// same empty state: an empty list adapter, disabled interval buttons and the prompt
		// caption.
		if(ee==null||ee.getElementsByTagName(day).getLength()==0){				//所选日期为空	
				isshow=false;
			list = new ArrayList<HashMap<String, String>>();
			adapter = new SimpleAdapter(this, list, R.layout.activity_date,			//绑定listview使用的
					new String[]{"time","date"}, new int[]{R.id.time,R.id.date});	//时间，
			listview.setAdapter(adapter);
			but10.setEnabled(false);											//设置按钮不可用
			but30.setEnabled(false);
			but60.setEnabled(false);
			date = null;
			showtab=0;
			viewline.setText("所选日期内容为空，请添加内容");
		}else{
			but10.setEnabled(true);												//设置可用
			but30.setEnabled(true);
			but60.setEnabled(true);
			isshow=true;													//显示数据
			showtab=tempshow;
			Element e = (Element) ee.getElementsByTagName(day).item(0);	//找数据个数
			// count gives the number of time/entry pairs on the day element; count="3" reads
			// t0..t2 and d0..d2 into the two rows of date.
			int number = Integer.valueOf(e.getAttribute("count"));			//属性参数
			date = new String[2][number];											//二维数组
			for(int j=0;j<number;j++){
				date[0][j] = e.getAttribute("t"+j);
				date[1][j] = e.getAttribute("d"+j);
			}
		}
		}
	}

	/**
	 * Records the chosen interval in both showtab and tempshow and redraws right away; ids other
	 * than 10, 30 and 60 fall through to default and change nothing.
	 */
	private class oncheckedchangelistenerimpl implements RadioGroup.OnCheckedChangeListener{		//选择事件
		
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
			case 10:
				showtab = 10;
				tempshow = 10;
				showadapter(showtab, isshow);
				break;
			case 30:
				showtab = 30;
				tempshow =30;
				showadapter(showtab, isshow);
				break;
			case 60:
				showtab = 60;
				tempshow = 60;
				showadapter(showtab, isshow);
				break;
			default:
				break;
			}
		}
	}
	
	private class onclicklistenerimpl implements View.OnClickListener{						//添加内容监听

		
		public void onClick(View v) {
			// Opens the entry screen; the new data shows up through onStart when this activity
			// becomes visible again.
			Intent intent = new Intent(MainActivity.this,Myactivity.class);
			MainActivity.this.startActivity(intent);
			}
	}

	private class setonclicklistener implements View.OnClickListener{		//日期设置监听

		
		public void onClick(View v) {
			DatePickerDialog dialog = new DatePickerDialog(
			MainActivity.this,new DatePickerDialog.OnDateSetListener(){
			
			          // Stores the picked day back into the year, monthOfYear and dayOfMonth
			          // fields so the next dialog opens on it, rebuilds timedate with the same
			          // padding as onCreate, then reloads and redraws.
			          public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {	
			        	  
			             String y=String.valueOf(year);
			             String m=String.valueOf(monthOfYear+1);
			             String d=String.valueOf(dayOfMonth);
			             
			                if(m.length()==1){
			                	m="0"+m;
			                }
			                if(d.length()==1){
			                	d="0"+d;
			                }
			             MainActivity.this.year = year;
			             MainActivity.this.monthOfYear = monthOfYear;
			             MainActivity.this.dayOfMonth = dayOfMonth;
			             timedate=y+m+d;
			             getdate("d"+timedate);
			             showadapter(showtab, isshow);
			          }
			          }
			          ,year, monthOfYear, dayOfMonth);			//上次选择结果
			          dialog.show();	
			}
	}

}
