/*
 * Shows a static help page: onCreate inflates the layout, wires the back button to close the
 * screen, and fills the content TextView with HTML-formatted help text. The help text is a fixed
 * run of div blocks, each feature heading in a bold coloured font followed by its description.
 * Html.fromHtml turns that markup into a styled Spanned before it is set on the view. The empty
 * setActionbar and readMessage overrides only satisfy BaseActivity, since this screen handles no
 * messages.
 */
package com.cq.wsj.beancare.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;

public class UserHelpActivity extends BaseActivity {


    /**
     * Receives the rendered help text; looked up once in onCreate after the layout is set.
     */
    TextView txt_content;
    Button btn_back;

    @Override
    protected void setActionbar() {

    }

    @Override
    protected void readMessage(Message message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which would otherwise return null and
        // make the setOnClickListener call throw.
        setContentView(R.layout.activity_user_help);


        txt_content = (TextView)findViewById(R.id.help_content);

        btn_back = (Button)findViewById(R.id.back);

        // Back just finishes the activity and returns to whichever screen started it, with no
        // result passed back.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StringBuffer sb = new StringBuffer();

        sb.append("重要须知,请认真阅读:");
        sb.append("示例科技软件最终用户使用许可协议(《协议》)是您(个人或单一实体)与示例科技公司之间有关法律.");
        sb.append("产品基于E看护后台管理系统(\"软件\"),并可能包括相关介质,印刷材料,\"联机\"或电子文档.");
        sb.append("本《协议》的一份修正条款或补充条款可能随软件一起提供.");
        sb.append("一旦你在下方选择同意条款,即表示你同意本《协议》各项条款的约束.");
        sb.append("如果您不同意本《协议》中的条款,请不要选择\n");
        sb.append("请自行妥善保管用以登陆\"软件\"的用户名密码,不得允许第三方使用.由于您自身原因造成用户名和密码被知悉而导致的纠纷,您应承担相应责任.");
        sb.append("为了更有效的使用E看护软件,您必须统一遵守以下使用许可:\n");
        sb.append("一.遵守国家有关法律,法规和政策.\n");
        sb.append("二.遵循诚实,信用的原则,遵守商业道德.在规定的业务范围内使用E看护软件,不转让或变相转让E看护软件系统使用权\n");
        sb.append("三.个人企业单位因不当使用E看护客户端造成的一切后果,造成的隐私纠纷,由用户使用者自行承担,于家校管理软件服务提供商无关.\n");
        sb.append("四.建立完善安全保密体系,保守商业秘密,保护公民的隐私.不得向他人提供终端用户定位位置信息,国家法律另有规定除外.\n");
        sb.append("五.在未征得终端所有者任何形式的同意之前,擅自对该终端定位.\n");
        sb.append("六.擅自将该终端位置信息泄露给他人,将E看护终端作为其他非法用途.\n");
        sb.append("若发生以上行为,由使用者本人承担一切后果和法律责任,与示例科技无关\n");

        // Built by plain concatenation into nine numbered sections, each a heading div (bold, with
        // a font colour) followed by one or more body divs; section 8 gives each sub-setting its
        // own div.
        String sText = "<div><b><font size='3' color='#009FE8'>1、绑定终端</font></b></div>";
        sText = sText + "<div>用户可以通过进入终端管理界面点击右上角的添加按钮进行终端的绑定，绑定获取验证码时，如果设备未绑定过用户，那么当前用户注册手机号将收到验证码；如果绑定过用户，则该设备管理员用户的注册手机号将收到验证码，此时请联系管理员获取验证码进行绑定</div>";
        sText = sText + "<div><b><font size='3' color='#009FE8'>2、定位</font></b></div>";
        sText = sText + "<div>客户端用户可以通过定位功能和首页的位置查看到设备最新的位置信息以及绑定终端的电量等相关信息</div>";
        sText = sText + "<div><b><font size='3' color='#009FE8'>3、轨迹</font></b></div>";
        sText = sText + "<div>客户端用户可以通过轨迹功能查看设备的历史运动轨迹 </div>";
        sText = sText + "<div><b><font size='3' color='#009FE8'>4、围栏</font></b></div>";
        sText = sText + "<div>客户端用户可以通过围栏功能来添加一个区域性的围栏，在终端设备移动出围栏区域外的时候给用户发送围栏报警信息</div>";
        sText = sText + "<div><b><font size='3' color='#009FE8'>5、呼叫</font></b></div>";
        sText = sText + "<div>客户端用户可以使用呼叫功能来呼叫绑定的终端</div>";
        sText = sText + "<div><b><font size='3' color='#009FE8'>6、 远程监听</font></b></div>";
        sText = sText + "<div>客户端用户可以通过使用远程监听功能来让绑定的设备呼叫指定的用户手机号并且关闭设备的扬声器，只打开麦克风，只有用户能够听到设备端的声音，注意：前提是该手机号必须是该终端设备的友情号或者是亲情号</div>";
        sText = sText + "<div><b><font size='3' color='#009FE8'>7、消息中心</font></b></div>";
        sText = sText + "<div>客户端用户可以通过消息中心来查看设备的报警信息</div>";
        sText = sText + "<div><b><font size='3' color='#009FE8'>8、终端设置</font></b></div>";
        sText = sText + "<div>客户端用户可以在终端设置页面来设置终端设备的功能参数（注意：除了头像、名称和手机号设置以外，终端设置的各项功能都需要在设备正常开机且未休眠的状态下才能设置成功，终端会在晚上10点30到早上7点之间无运动后开启休眠模式，设备运动可以激活）：</div>";
        sText = sText + "<div>终端手机号 - 终端设备上的SIM卡手机号</div>";
        sText = sText + "<div>亲情号码 - 终端设备可以呼出和呼入的号码，并且是设备上对应四个按键的默认呼叫号码</div>";
        sText = sText + "<div>友情号码 - 终端可以呼入的号码</div>";
        sText = sText + "<div>定位时间间隔 - 定位数据的上传间隔时间</div>";
        sText = sText + "<div>定位模式 - 优先启用的定位模式</div>";
        sText = sText + "<div><b><font size='3' color='#009FE8'>9、情景模式</font></b></div>";
        sText = sText + "<div>客户端用户可以通过情景模式设置来选择需要的模式，如果无法找到需要的模式，也可以通过右上角的自定义来添加新的模式</div>";

        // Adds two line breaks of empty space after the last section.
        sText = sText + "<div><br><br></div>";

        // The null image getter and tag handler mean no images are loaded and tags that Html does
        // not know are skipped.
        txt_content.setText(Html.fromHtml(sText,null,null));



    }
}
