/*
 * Draws a small tide chart and builds a per-minute table from the sample times and heights passed
 * to the constructor. The constructor turns date[0] "hh:mm" strings and date[1] integer heights
 * into pixel points. It then linearly interpolates one time/height map per minute into timeoflow,
 * which callers read through getTimeoflow. onDraw paints a fixed grid and axes and, when isshow is
 * set, draws markers, time labels and the red polyline from those points. All derived state is
 * built once in the constructor.
 */
package com.example.hqbproject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The annotation silences the lint warning about allocating in onDraw, where a Paint and the
 * segment array are created on every draw.
 */
@SuppressLint("DrawAllocation")
public class myview extends View {
    private int number = 0;
    /**
     * Five gray grid lines run from x 30 to 320 at y 20 to 100; since y = 100 - height/10, they
     * sit at heights 800, 600, 400, 200 and 0.
     */
    private float[] tp = {30f,20f,320f,20f,
            30f, 40f,320f,40f,
            30f,60f,320f,60f,
            30f,80f,320f,80f,
            30f,100f,320f,100f};
    /**
     * Holds one pixel point per sample, in date[0] order, so onDraw can label point i with
     * timedate[i].
     */
    private List<Point> point = new ArrayList<Point>();
    /**
     * Each map has a "time" key (hh:mm) and a "date" key (a height plus a unit suffix).
     */
    private List<HashMap<String, String>> timeoflow = new ArrayList<HashMap<String, String>>();
    /**
     * Short black ticks run from x 30 to the vertical axis at x 40, one per grid line.
     */
    private float[] tps = {30f,20f,40f,20f,
            30f, 40f,40f,40f,
            30f,60f,40f,60f,
            30f,80f,40f,80f,
            30f,100f,40f,100f};
    private boolean isshow;
    private String[][] date;

    private int tonumber;
    private String[] timedate;
    public myview(Context context, AttributeSet attrs,String[][] date,boolean isshow) {
        super(context, attrs);
        this.isshow=isshow;
        this.date=date;
        if(date!=null){
            // date[0] holds "hh:mm" times, date[1] the matching heights
            for(int x=0;x<date[1].length;x++){
                Point temp=new Point();
                // Each pixel below y 100 is 10 height units: 400 gives y 60 and -200 gives y 120,
                // the bottom axis. Integer division drops the remainder, so 455 gives y 55.
                int tall=Integer.valueOf(date[1][x]);
                if(tall>0) {
                    temp.y = (100 - tall/10);
                }else if(tall==0){
                    temp.y =100;
                }else if(tall<0){
                    temp.y =100-tall/10;
                }
                // x is 40 plus hour*10 plus the tens digit of the minutes, so "08:30" gives
                // 40+0+80+3 = 123; each hour spans 10 px and each ten minutes 1 px.
                int time1=Integer.valueOf(date[0][x].substring(0,1))*100;
                int time2=Integer.valueOf(date[0][x].substring(1,2))*10;
                int time3=Integer.valueOf(date[0][x].substring(3,4));
                temp.x=40+time1+time2+time3;
                // pull wide gaps together and push crowded points apart
                if(!point.isEmpty()&&(temp.x-point.get(x-1).x)>100){
                    temp.x-=30;
                }
                if(!point.isEmpty()&&(temp.x-point.get(x-1).x)>90){
                    temp.x-=25;
                }
                if(!point.isEmpty()&&(temp.x-point.get(x-1).x)>80){
                    temp.x-=20;
                }
                if(!point.isEmpty()&&(temp.x-point.get(x-1).x)>70){
                    temp.x-=16;
                }
                if(!point.isEmpty()&&(temp.x-point.get(x-1).x)>60){
                    temp.x-=8;
                }
                if(!point.isEmpty()&&(temp.x-point.get(x-1).x)>40){
                    temp.x-=4;
                }
                if(!point.isEmpty()&&(temp.x-point.get(x-1).x)<20){
                    temp.x+=30;
                }
                point.add(temp);
            }
            timedate=this.date[0];
            if(this.date!=null){
                // Reads the hour and minute of the first sample from fixed positions, so the
                // fields must be two digits wide.
                int t1=Integer.valueOf(timedate[0].substring(0,2));
                int t2=Integer.valueOf(timedate[0].substring(3,5));
                // Number is the minute of day of each interpolated entry, from the first sample's
                // minute on.
                tonumber=t1*60+t2-1;
                number=tonumber+1;
            }

            // interpolate one entry per minute between consecutive samples
            for (int xx=0;xx<timedate.length-1;xx++){
                int temp1=Integer.valueOf(timedate[xx].substring(0,2));
                int temp2=Integer.valueOf(timedate[xx].substring(3,5));
                int temp3=Integer.valueOf(timedate[xx+1].substring(0,2));
                int temp4=Integer.valueOf(timedate[xx+1].substring(3,5));
                // A zero or negative span skips the inner loop, so the float division in rate
                // is never used.
                int all=(temp3-temp1)*60+(temp4-temp2);
                float date1=Float.valueOf(this.date[1][xx]);
                float date2=Float.valueOf(this.date[1][xx+1]);
                // Height changes by rate per minute. For example, 10:00 at 100 and 10:03 at 130
                // give all=3 and rate=10, with entries 10:00→100, 10:01→110 and 10:02→120. The end
                // sample is left to the next pair.
                float rate=(date2-date1)/all;
                for(int jj=0;jj<all;jj++){
                    // Labels come from number, not from the sample strings, so they stay
                    // consecutive minutes from the first sample.
                    if(number>tonumber){
                        HashMap<String, String> map = new HashMap<String, String>();
                        String time11=String.valueOf(number/60);
                        String time22=String.valueOf(number%60);
                        if(time11.length()==1){
                            time11="0"+time11;
                        }
                        if(time22.length()==1){
                            time22="0"+time22;
                        }
                        // The int cast truncates the interpolated height toward zero.
                        String datefor=String.valueOf((int) ((jj*rate)+Integer.valueOf(this.date[1][xx])));
                        map.put("time", time11+":"+time22 );
                        map.put("date", datefor+" 厘米" );
                        timeoflow.add(map);
                    }
                    number++;
                }
            }
            // Appends the last sample with its raw time string and height, since each pair's loop
            // stops one minute short of its end.
            if(number>tonumber){
                HashMap<String, String> map = new HashMap<String, String>();
                String time1=this.date[0][this.date[0].length-1];
                String datefor=this.date[1][this.date[1].length-1];
                map.put("time", time1);
                map.put("date", datefor+" 厘米" );
                timeoflow.add(map);
            }
        }

    }

    /**
     * Only swaps the array that onDraw tests for null; point, timedate and timeoflow keep what the
     * constructor built.
     */
    public void setDate(String[][] date) {
        this.date = date;
    }

    /**
     * Returns the list itself, so callers see the view's own entries.
     */
    public List<HashMap<String, String>> getTimeoflow() {
        return timeoflow;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        Paint p = new Paint();

        p.setStrokeWidth(1);
        p.setColor(Color.GRAY);
        p.setTextSize(10);
        canvas.drawLines(tp,p);
        p.setColor(Color.GREEN);
        // Each label sits 5 px below its grid line, and "-200" lines up with the bottom axis at y
        // 120.
        canvas.drawText("800",10,25,p);
        canvas.drawText("600",10,45,p);
        canvas.drawText("400",10,65,p);
        canvas.drawText("200",10,85,p);
        canvas.drawText("0",20,105,p);
        canvas.drawText("-200",5,125,p);


        p.setStrokeWidth(2);
        p.setColor(Color.BLACK);
        // The vertical axis at x 40 is the origin of the time scale; the horizontal axis at y 120
        // is height -200.
        canvas.drawLine(40,0,40,120,p);
        canvas.drawLine(30,120,320,120,p);
        canvas.drawLines(tps,p);
        p.setTextSize(18);
        canvas.drawText("潮汐曲线图",120,15,p);

        p.setColor(Color.RED);
        if(date!=null) {
                p.setTextSize(10);
            if(isshow) {
                // Each sample gets a gray guide from the top grid line to the axis, a blue time
                // label starting 12 px left of it, and a black tick below the axis.
                for(int x=0;point.size()>x;x++){
                    p.setStrokeWidth(1);
                    p.setColor(Color.GRAY);
                    canvas.drawLine(point.get(x).x, 20, point.get(x).x, 120, p);
                    p.setColor(Color.BLUE);
                    canvas.drawText(timedate[x], point.get(x).x-12, 137, p);
                    p.setStrokeWidth(2);
                    p.setColor(Color.BLACK);
                    canvas.drawLine(point.get(x).x, 120, point.get(x).x, 125, p);
                }
            }
            // Fills n*4 floats: pass 0 joins points 0 and 1, and pass i joins points i-1 and i, so
            // the first segment appears twice. Pass 0 reads point 1, so at least two points are
            // needed.
            float[] datelines=new float[point.size()*4];
            int j=0;
            for(int x=0;x<point.size();x++){
                if(x==0){
                    datelines[j]=point.get(x).x;
                    datelines[j+1]=point.get(x).y;
                    datelines[j+2]=point.get(x+1).x;
                    datelines[j+3]=point.get(x+1).y;
                    j+=4;
                }else{
                    datelines[j]=point.get(x-1).x;
                    datelines[j+1]=point.get(x-1).y;
                    datelines[j+2]=point.get(x).x;
                    datelines[j+3]=point.get(x).y;
                    j+=4;
                }
            }
            p.setAntiAlias(true);
            p.setStrokeWidth(1);
            p.setColor(Color.RED);
            p.setTextSize(10);
            if(isshow){
                canvas.drawLines(datelines,p);
            }
        }
    }
}
