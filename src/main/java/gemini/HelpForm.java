/*
 * Builds a read-only help screen holding one of three fixed texts chosen by an index, shows it
 * over the game view and returns to it. show() makes the form current and pauses MainApp.view, and
 * the form's single OK command resumes the view and makes it current again. The static titles
 * table supplies the form title for the same index.
 */
package gemini;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener
{
    public int helpType;
    private static String[] titles;

    public HelpForm(final int helpType) {
        // helpType must be 0, 1 or 2: any other value fails on the titles lookup before any text
        // is appended.
        super(HelpForm.titles[helpType]);
        this.helpType = helpType;
        // Case 0 explains buying a verification code, case 1 explains entering it, and case 2
        // lists the key controls followed by fee and contact details.
        switch (this.helpType) {
            case 0: {
                this.append("1. 购买验证码是启动WAP浏览器，提示访问WAP页，请确定。");
                this.append("2. 购买验证码同时会开通手机钱包，开通手机钱包是免费的。所以您可能会收到短信告知您的钱包密码。这条短信也是免费的。");
                this.append("3. 验证码会通过短信通知您，为12位。您收到后请用笔抄下来，然后到游戏验证中输入。");
                this.append("4. 如果您点击确定购买验证码后没有收到任何短信回复。可能是因为您所属地区的短信服务出现故障，请用手机登陆http://wap.game.example，找到本游戏的专区的支付系统里购买。");
                break;
            }
            case 1: {
                this.append("1. 输入游戏验证码后，如果手机提示您联网，请点击确定。");
                this.append("2. 联网认证过程中，手机键盘是无法进行操作的，请耐心等待。");
                this.append("3. 如果验证失败请检查验证码的输入是否有误。");
                this.append("4. 一个验证码只能使用一次，多次使用将无效。");
                break;
            }
            case 2: {
                this.append("-==城市操作==-\n");
                this.append("  方向键：选择建筑物\n");
                this.append("  选择键：进入建筑物\n");
                this.append("-==航海操作==-\n");
                this.append("  方向键：改变帆船前进方向\n");
                this.append("  选择键：停船\n");
                this.append("  * 键：交涉\n");
                this.append("  # 键：世界地图\n");
                this.append("-==战斗操作==-\n");
                this.append("  左、右键：控制旗舰旋转方向\n");
                this.append("  上、下键：控制旗舰前进或停止\n");
                this.append("  0 键：使用巫术\n");
                this.append("\n");
                this.append("\n");
                this.append("-==游戏资费==-\n");
                this.append("  本游戏资费为8元，通过购买验证码的方式支付，购买后在“游戏验证”菜单里进行验证，就可以终身畅玩游戏了。\n");
                this.append("-==开发商==-\n");
                this.append("  示例开发商(www.developer.example)\n");
                this.append("-==运营商==-\n");
                this.append("  示例运营商\n");
                this.append("-==电脑官网==-\n");
                this.append("  http://www.game.example\n");
                this.append("-==手机官网==-\n");
                this.append("  http://wap.game.example\n");
                this.append("-==客服电话==-\n");
                this.append("  000-00000001\n");
                this.append("-==客服传真==-\n");
                this.append("  000-00000002\n");
                this.append("-==客服信箱==-\n");
                this.append("  service@support.example\n");
                break;
            }
        }
        // This is the only command handled in commandAction.
        this.addCommand(new Command("返回游戏", Command.OK, 0));
        this.setCommandListener(this);
    }

    /**
     * Display change comes first and the pause second, which is the reverse of the order
     * commandAction uses to resume.
     */
    public void show() {
        final Display display = Display.getDisplay(MainApp.getInstance());
        display.setCurrent(this);
        MainApp.view.pause();
    }

    public void commandAction(final Command command, final Displayable displayable) {
        // Only the OK type triggers the return. The view is resumed before it becomes current
        // again.
        if (command.getCommandType() == Command.OK) {
            final Display display = Display.getDisplay(MainApp.getInstance());
            MainApp.view.show();
            display.setCurrent(MainApp.view);
        }
    }

    static {
        // Entries line up with the case numbers in the constructor, so index 2 titles the general
        // game help.
        HelpForm.titles = new String[] { "\u8d2d\u4e70\u9a8c\u8bc1\u7801\u5e2e\u52a9", "\u6e38\u620f\u9a8c\u8bc1\u5e2e\u52a9", "\u6e38\u620f\u5e2e\u52a9" };
    }
}
