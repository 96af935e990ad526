/*
 * Adapts the list of saved days read from date.xml into rows that show each date and a delete
 * button. Pressing delete parses the file, removes the root's child at the row's position, and
 * writes the document back. Only after the write succeeds does it drop the row from the list and
 * redraw. This works because the row order was built from the same child list of the root element.
 */
package com.example.hqbproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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

public class myeditbaseadapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> mydate;
	private Context context;
	/**
	 * Rebuilt on each delete press from the context's files directory, pointing at the same
	 * date.xml the activity writes.
	 */
	private File editfile;

	public myeditbaseadapter(Context context, ArrayList<HashMap<String, String>> mydate) {
		this.context = context;
		this.mydate = mydate;
	}

	@Override
	public int getCount() {
		
		return mydate.size();
	}

	@Override
	public Object getItem(int item) {
		
		return mydate.get(item);
	}

	@Override
	public long getItemId(int id) {
		
		
		return id;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_date_editdel, null);
		}
		TextView time=convertView.findViewById(R.id.timedel);
		String tim=mydate.get(index).get("day");
		// The name is "d" plus yyyyMMdd, so index 0 is skipped: characters 1–4 are the year, 5–6
		// the month and 7–8 the day, shown with 年, 月 and 日 between them.
		String y=tim.substring(1,5);
		String m=tim.substring(5,7);
		String d=tim.substring(7,9);
		
		time.setText((y +"年"+ m+"月"+ d+"日"));
		

		
		Button del=convertView.findViewById(R.id.del);
		
		del.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				

			      //读取xml文档
		    	
		    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    	DocumentBuilder builder=null;
		    	try {
		    		builder = factory.newDocumentBuilder();
		    	} catch (ParserConfigurationException e) {
		    		e.printStackTrace();
		    	}
		    	Document doc=null;
		    	File filepath=myeditbaseadapter.this.context.getFilesDir();
		    	editfile=new File(filepath.getPath() +"/date.xml");	

		    	//如果文件存在，就删除对应的日期节点
		    	if(editfile.exists()){

		    		try {
		    			doc= builder.parse(editfile);
		    		} catch (SAXException e) {
		    			e.printStackTrace();
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
		    		NodeList nn=doc.getElementsByTagName("date");
		    		
			    	NodeList n=nn.item(0).getChildNodes(); 
			    	// The row index is used directly as the child position, which matches because
			    	// the rows were listed in child order from the same root.
			    	Element t=(Element)n.item(index);
			    	Element d=(Element)nn.item(0);
			    	d.removeChild(t);
			    	
			    	 TransformerFactory f=TransformerFactory.newInstance();
				      Transformer tf=null;
				      try {
				          tf=f.newTransformer();
				      } catch (TransformerConfigurationException e) {
				          e.printStackTrace();
				      }
				      // The whole document is re-serialised in UTF-8 over the existing file,
				      // matching how the activity writes it.
				      tf.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
				      DOMSource source=new DOMSource(doc);
				      StreamResult result=new StreamResult(editfile);
				      try {
				          tf.transform(source, result);
				      } catch (TransformerException e) {
				          e.printStackTrace();
				          // The row stays while the file keeps the day.
				          Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
				          return;
				      }
				      
					
					// The row is removed only after the file no longer holds the day, so the list
					// and the file stay in step.
					mydate.remove(index);
					
					
					myeditbaseadapter.this.notifyDataSetChanged();
		    	}
		    	
			}
		});
		
		return convertView;
	}
}
