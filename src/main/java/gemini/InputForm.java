/*
 * Collects text input for a GameScreen on a separate LCDUI Form: the constructor builds one or two
 * text fields according to mode, show() pauses the main view and switches the display to the form,
 * and either soft command switches back to MainApp.view. The owner then receives the result
 * through showLines(mode, ...), with null on cancel and one string per field on confirm.
 */
package gemini;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class InputForm extends Form implements CommandListener {
	private GameScreen owner;
	public int mode;
	private TextField[] fields = null;
	public static int MODE_VERIFY = 0;
	public static int MODE_NAME = 1;
	public static String[] titles = new String[] {
		"游戏验证",
		"主角命名",
		"帆船命名",
	};

	/**
	 * mode indexes both titles and the switch, so it must be 0 to 2. Mode 0 starts with an empty
	 * numeric field and ignores startValue, mode 1 reads startValue[0] and [1], and mode 2 reads
	 * startValue[0].
	 */
	public InputForm(int mode, GameScreen owner, String[] startValue) {
		super(titles[mode]);
		this.mode = mode;
		this.owner = owner;

		switch(mode) {
			case 0:
				fields = new TextField[1];
				fields[0] = new TextField("请输入验证码：", "", 12, TextField.NUMERIC);
				break;
			case 1:
				fields = new TextField[2];
				fields[0] = new TextField("主角的名：", startValue[0], 8, TextField.ANY);
				fields[1] = new TextField("主角的姓：", startValue[1], 8, TextField.ANY);
				break;
			case 2:
				fields = new TextField[1];
				fields[0] = new TextField("请输入新船名：", startValue[0], 12, TextField.ANY);
				break;
		}

		for(int i = 0; i < fields.length; i ++)
			this.append(fields[i]);
		
		Command cancel = new Command("取消", Command.CANCEL, 0);
		Command ok = new Command("确定", Command.OK, 0);
		this.addCommand(cancel);
		this.addCommand(ok);
		this.setCommandListener(this);
	}

	public void show() {
		MainApp.view.pause();
		Display.getDisplay(MainApp.getInstance()).setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.CANCEL) {
			Display.getDisplay(MainApp.getInstance()).setCurrent(MainApp.view);
			MainApp.view.show();
			
			owner.showLines(mode, null);
		}
		if (command.getCommandType() == Command.OK) {
			Display.getDisplay(MainApp.getInstance()).setCurrent(MainApp.view);
			MainApp.view.show();

			// Strings come out in field order, so for mode 1 lines[0] is the first field and
			// lines[1] the second.
			String[] lines = new String[fields.length];
			for(int i = 0; i < lines.length; i ++)
				lines[i] = fields[i].getString();
			owner.showLines(mode, lines);
		}
	}
}
