/*
 * Collects one day's timed entries in memory and saves each finished day as an element of an XML
 * file in the app's files directory. The date and time pickers keep dayofyear (yyyyMMdd) and
 * timeofday (HH:mm) current. The add listener combines them with the edit text into a map in
 * mydate, which is shown through mybaseadapter. When more than three entries exist, the complete
 * listener writes them to date.xml, either creating the file or appending to its root, and then
 * clears the list and resets the time to 00:00. The saved-days button reads date.xml back and
 * lists its day elements through myeditbaseadapter.
 */
package com.example.hqbproject;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Myactivity extends Activity {
	private DatePicker mydatepicker;
	private ArrayList<HashMap<String, String>> mydate;
	private Button add;
	private boolean tab;
	private String timeofday;
	private String timeofdayno;
	private String dayofyear;
	private EditText edit;
	private Button complety;
	private TimePicker mytimepicker;
	private File file;
	private SimpleAdapter adapter;
	private Button del;
	private DOMSource source;
	private ListView mylistview;
	private Button datedel;
	private File editfile;
	private ArrayList<HashMap<String, String>> myeditdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tab = false;
		/* 去除标题栏 */
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout being set below.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 加载主界面 */
		super.setContentView(R.layout.myactivity_main);
		edit = super.findViewById(R.id.edit);
		mydatepicker = super.findViewById(R.id.mydatepicker);
		mytimepicker = super.findViewById(R.id.mytimepicker);
		add = super.findViewById(R.id.add);
		del = super.findViewById(R.id.del);
		complety = super.findViewById(R.id.complety);

		mylistview = super.findViewById(R.id.mylistview);

		// Saving stays off until the add listener has collected more than three entries.
		complety.setEnabled(false);
		datedel = super.findViewById(R.id.editdatebut);
		// In 24-hour mode hourOfDay runs 0–23, so the HH:mm string built in the time listener can
		// be compared directly with "00:00".
		mytimepicker.setIs24HourView(true);
		/* 添加内容和清空按钮的点击事件 */
		add.setOnClickListener(new addonclicklistenerimpl());

		complety.setOnClickListener(new completyonclicklistenerimpl());

		// Pending entries for the day, each a map with keys date, day (HH:mm) and low (the typed
		// text). The same list object is handed to mybaseadapter, so its delete buttons remove
		// from it directly.
		mydate = new ArrayList<HashMap<String, String>>();
		/* 选择日期 时间增加的时候 */
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, which is why one is added before formatting.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		/**
		 * set year, month, day according to the time
		 **/
		mydatepicker
				.init(year, month, day, new DatePicker.OnDateChangedListener()

				// 改变日期的时候
						{
							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								String Y = String.valueOf(year);
								// month增加是因为month是0到11
								String M = String.valueOf(monthOfYear + 1);
								String D = String.valueOf(dayOfMonth);
								// 月份和日期如果是一位数前面加0
								if (M.length() == 1) {
									M = "0" + M;
								}
								if (D.length() == 1) {
									D = "0" + D;
								}
								// For example, monthOfYear 2 and dayOfMonth 5 give "3" and "5",
								// which are padded to "03" and "05" and appended after the year.
								dayofyear = (Y + M + D);
							}
						});

		/*
		 * set year, month, day according to the time
		 */

		String y = String.valueOf(year);
		// month增加是因为month是0到11
		String m = String.valueOf(month + 1);
		String d = String.valueOf(day);
		// 月份和日期如果是一位数前面加0
		if (m.length() == 1) {
			m = "0" + m;
		}
		if (d.length() == 1) {
			d = "0" + d;
		}
		// The change listener fires only when the user changes the date, so the initial value has
		// to be built here from today's date.
		dayofyear = (y + m + d);

		/* 选择时间 */
		mytimepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				String h;
				// 小时不够十就前面加零
				if (hourOfDay < 10) {
					h = "0" + hourOfDay;
				} else {
					h = String.valueOf(hourOfDay);
				}

				String min;
				if (String.valueOf(minute).length() == 1) {
					min = "0" + minute;
				} else {
					min = String.valueOf(minute);
				}

				// Every later check compares this string, so its zero-padded HH:mm form matters;
				// hour 9 and minute 5 give "09:05".
				timeofday = (h + ":" + min);
				timeofdayno = (h + ":" + min);
				// This loop runs once per entry and each pass overwrites the button state, so the
				// last entry decides it. A "24:00" entry disables adding and shows a toast. With
				// no entries the loop does nothing, and the text watcher alone sets the button.
				for (int i = 0; i < mydate.size(); i++) {
					if ("24:00".equals(mydate.get(i).get("day")))
						// 如果时间到24:00 弹出提示框并且禁用添加按钮
					{
						add.setEnabled(false);
						Toast.makeText(Myactivity.this, "时间点已输入到最后一个",
								Toast.LENGTH_SHORT).show();
					} else if ("24:00".equals(timeofday)
							|| edit.length() == 0) {
						add.setEnabled(false);
					} else
						add.setEnabled(true);
				}
			}
		});
		mytimepicker.setCurrentHour(0);
		mytimepicker.setCurrentMinute(0);
		// 加载的时候默认为00：00
		add.setEnabled(false);
		// 如果时间为00：00也要禁用添加按钮
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This enables adding only when the text is non-empty and the chosen time is not
				// 24:00. It mirrors the time listener's check, so whichever input changes last
				// decides.
				if ("24:00".equals(timeofday) || edit.length() == 0) {
					add.setEnabled(false);
				} else
					add.setEnabled(true);

			}

		});

		datedel.setOnClickListener(new delonclicklistenerimpl());
	}

	/**
	 * Adds the current date, time and text as a new pending entry and refreshes the list.
	 */
	public class addonclicklistenerimpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("date", dayofyear);
			// 当添加数据的时候时间如果为00：00 就编程24：00表示天数已经输完
			if (!mydate.isEmpty() & "00:00".equals(timeofday))
				timeofday = "24:00";
			timeofdayno = timeofday;
			map.put("day", timeofday);
			map.put("low", edit.getText().toString());

			mydate.add(map);
			// A new adapter is built over the same mydate list on every add, so rows always
			// reflect the shared list.
			mybaseadapter adapter = new mybaseadapter(Myactivity.this, mydate);
			mylistview.setAdapter(adapter);
			edit.setText("");// 添加内容之后那么那么框置为空

			add.setEnabled(false);// 点击之后将添加按钮禁用

			// A size above three means at least four entries are needed before the day can be
			// saved.
			if (mydate.size() > 3) {
				complety.setEnabled(true);
			}
			// Browsing saved days stays off while unsaved entries exist; the complete listener
			// turns it back on.
			datedel.setEnabled(false);
		}
	}

	/**
	 * Serialises the pending entries as one day element and writes the whole document back to
	 * date.xml.
	 */
	public class completyonclicklistenerimpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			/* 开始建立xml文档 */
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			Document doc = null;
			File filepath = Myactivity.this.getFilesDir();
			// The delete listener and myeditbaseadapter build this same path, so all three act on
			// one file.
			file = new File(filepath.getPath() + "/date.xml");

			// 如果文件不存在，就新建一个
			if (!file.exists()) {
				if (file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				doc = builder.newDocument();

				// 以上完成建立文档，下一步开始添加元素
				// 首先创建根元素，并将此元素加为文档的根元素
				Element date = doc.createElement("date");
				doc.appendChild(date);

				// XML names cannot begin with a digit, so the yyyyMMdd value is prefixed with "d".
				// Saving the same day twice appends a second element with the same name.
				Element temp = doc.createElement("d" + dayofyear);

				// 用于储存outlay的数量
				temp.setAttribute("count", String.valueOf(mydate.size()));
				for (int i = 0; i < mydate.size(); i++) {
					// Two entries 06:00/"a" and 24:00/"b" give count="2" t0="06:00" d0="a"
					// t1="24:00" d1="b". These attribute names are separate from the element's own
					// d-prefixed name.
					temp.setAttribute("t" + i, String.valueOf(mydate.get(i)
							.get("day")));
					temp.setAttribute("d" + i, String.valueOf(mydate.get(i)
							.get("low")));
				}
				date.appendChild(temp);
			} else {
				try {
					doc = builder.parse(file);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// An unreadable file is left as it is, and the entries stay pending.
				if (doc == null) {
					Toast.makeText(Myactivity.this, "保存失败", Toast.LENGTH_LONG).show();
					return;
				}

				Element temp = doc.createElement("d" + dayofyear);

				// 用于储存outlay的数量
				temp.setAttribute("count", String.valueOf(mydate.size()));
				for (int i = 0; i < mydate.size(); i++) {
					temp.setAttribute("t" + i, String.valueOf(mydate.get(i)
							.get("day")));
					temp.setAttribute("d" + i, String.valueOf(mydate.get(i)
							.get("low")));
				}
				// This relies on the root date element being the document's first child, as it is
				// when this code created the file.
				doc.getFirstChild().appendChild(temp);
			}
			// 将文档加入到文件
			TransformerFactory f = TransformerFactory.newInstance();
			Transformer tf = null;
			try {
				tf = f.newTransformer();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}
			tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);
			try {
				tf.transform(source, result);
			} catch (TransformerException e) {
				e.printStackTrace();
				Toast.makeText(Myactivity.this, "保存失败", Toast.LENGTH_LONG).show();
				return;
			}

			// A fresh list replaces the saved entries, so the next day starts empty. The list view
			// is pointed at it below.
			mydate = new ArrayList<HashMap<String, String>>();
			// This binds the low value to R.id.date and the day value to R.id.time in each row
			// layout.
			SimpleAdapter adapter = new SimpleAdapter(Myactivity.this, mydate,
					R.layout.activity_date_del,
					new String[] { "low", "day" }, new int[] { R.id.date,
							R.id.time });
			mylistview.setAdapter(adapter);
			complety.setEnabled(false);
			datedel.setEnabled(true);
			mytimepicker.setCurrentHour(0);
			mytimepicker.setCurrentMinute(0);
			// A picker already at 00:00 (after a closing 24:00 entry) calls no listener.
			timeofday = "00:00";
			// 数据重新加载
		}
	}

	/**
	 * Lists the days saved in date.xml, one row per child element of the root, with a delete
	 * button each.
	 */
	public class delonclicklistenerimpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Shows the pending entries first; this view remains if no file exists or it cannot be read.
			SimpleAdapter adapter = new SimpleAdapter(Myactivity.this, mydate,
					R.layout.activity_date_del, new String[] { "low", "day" },
					new int[] { R.id.date, R.id.time });
			mylistview.setAdapter(adapter);
			/* 读取xml文档 */
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			Document doc = null;
			File filepath = Myactivity.this.getFilesDir();
			editfile = new File(filepath.getPath() + "/date.xml");

			// 如果文件存在，就列出其中保存的日期
			if (editfile.exists()) {

				try {
					doc = builder.parse(editfile);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (doc == null) {
					Toast.makeText(Myactivity.this, "读取失败", Toast.LENGTH_LONG).show();
					return;
				}
				// The first date element is the root written by the complete listener, and each of
				// its children is one saved day.
				Element temp0 = (Element) doc.getElementsByTagName("date")
						.item(0);

				NodeList t = temp0.getChildNodes();

				myeditdate = new ArrayList<HashMap<String, String>>();
				// 对nodelist进行操作相当于对真实的xml进行操作

				for (int i = 0; i < t.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element temp1 = (Element) t.item(i);
					// The element name, "d" followed by eight digits, is stored under "day".
					// myeditbaseadapter slices it into year, month and day.
					map.put("day", temp1.getNodeName());
					map.put("low", temp1.getAttribute("count"));
					myeditdate.add(map);
				}

				myeditbaseadapter adapterdate = new myeditbaseadapter(
						Myactivity.this, myeditdate);
				// Rows follow the root's child order, so a row index also identifies the child
				// that myeditbaseadapter removes.
				mylistview.setAdapter(adapterdate);
			} else {
				Toast.makeText(Myactivity.this, "内容为空", Toast.LENGTH_LONG).show();
			}

		}
	}
}
