/*
 * Displays a static help screen that lists five app features, formatted as HTML inside a TextView,
 * with a back button that closes the activity.
 */
package com.minolio.school;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cq.wsj.beancare.R;

public class UserHelp extends Activity {
    Button btn_back;
    TextView txt_content;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        txt_content=(TextView) findViewById(R.id.help_content);
        btn_back=(Button)findViewById(R.id.back);
        btn_back.setOnClickListener(new View.OnClickListener() {
          
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        StringBuffer sb=new StringBuffer();
        sb.append("重要须知,请认真阅读:示例软件最终用户使用许可协议(《协议》)是您(个人或单一实体)与示例集团之间有关法律.产品基于家校通后台管理系统(\"软件\"),并可能包括相关介质,印刷材料,\"联机\"或电子文档.本《协议》的一份修正条款或补充条款可能随软件一起提供.一旦你在下方选择同意条款,即表示你同意本《协议》各项条款的约束.如果您不同意本《协议》中的条款,请不要选择\n");
        sb.append("请自行妥善保管用以登陆\"软件\"的用户名密码,不得允许第三方使用.由于您自身原因造成用户名和密码被知悉而导致的纠纷,您应承担相应责任.");
        sb.append("为了更有效的使用家校通互动管理软件,您必须统一遵守以下使用许可:\n");
        sb.append("一.遵守国家有关法律,法规和政策.\n");
        sb.append("二.遵循诚实,信用的原则,遵守商业道德.在规定的业务范围内使用家校通互动管理软件,不转让或变相转让家校通互动管理软件系统使用权\n");
        sb.append("三.个人企业单位因不当使用家校校园互动客户端造成的一切后果,造成的隐私纠纷,由用户使用者自行承担,于家校管理软件服务提供商无关.\n");
        sb.append("四.建立完善安全保密体系,保守商业秘密,保护公民的隐私.不得向他人提供终端用户定位位置信息,国家法律另有规定除外.\n");
        sb.append("五.在未征得终端所有者任何形式的同意之前,擅自对该终端定位.\n");
        sb.append("六.擅自将该终端位置信息泄露给他人,将家校通互动终端作为其他非法用途.\n");
        sb.append("若发生以上行为,由使用者本人承担一切后果和法律责任,与示例集团无关\n");
        
        // Each feature section pairs a bold coloured heading div with a plain description div. The
        // trailing div with two line breaks adds space after the last section.
        StringBuilder sBuilder=new StringBuilder()
        .append("<div><b><font size='3' color='#009FE8'>")
        .append("1、通知公告")
        .append("</font></b></div>")
        .append("<div>")
        .append("客户端用户可以在通知公告里获取到学校发布的公告信息，比如开学信息，收费通知，放假通知等，学校发送的通知公告信息能第一时间传达给家长。在平台发送的通知公告,会在主界面提示消息数,手机消息栏提示新消息")
        .append("</div>")
        .append("<div><b><font size='3' color='#009FE8'>")
        .append("2、成绩查询")
        .append("</font></b></div>")
        .append("<div>")
        .append("家长通过成绩查询,可以得知孩子在校的表现,查询到近期的考试以及考试成绩。")
        .append("</div>")
        .append("<div><b><font size='3' color='#009FE8'>")
        .append("3、家校互动")
        .append("</font></b></div>")
        .append("<div>")
        .append("通过家校互动,家长跟老师都能畅通无阻的通过写信的方式进行交流沟通,该功能有收件箱,发件箱,点击写信可以进入写信界面,可以把意见及时传达出去。")
        .append("</div>")
        .append("<div><b><font size='3' color='#009FE8'>")
        .append("4、考勤查询")
        .append("</font></b></div>")
        .append("<div>")
        .append("通过考勤查询,家长可以查询子女的进出校打卡情况,从而得知子女是否准时进校出校,从哪里进出校,同时可以根据打卡时间等条件进行信息检索。")
        .append("</div>")
        .append("<div><b><font size='3' color='#009FE8'>")
        .append("5、家庭作业")
        .append("</font></b></div>")
        .append("<div>")
        .append("教师在平台可以发布作业,家长端就可以通过手机客户端接收到老师当当天发布的作业 ,家长可以根据不同的科目进行作业分类查询, 方便,及时。")
        .append("</div>")
        .append("<div><br><br>")
        .append("</div>");
        
        
        
        // Html.fromHtml turns the markup into styled text, and the null image getter and tag
        // handler mean only its built-in tags are handled. The legal text built earlier in sb is
        // not part of what is shown.
        txt_content.setText(Html.fromHtml(sBuilder.toString(),null,null));
        
    }
}
