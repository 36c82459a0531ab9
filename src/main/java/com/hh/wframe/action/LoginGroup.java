/*
 * Handles login: showLogin renders the form, getCode serves a captcha image and stores its code in
 * the session, and doLogin checks what the form submits. When the NEED_CODE_DEFAULT config value
 * is true, the form gets a code field and an image loaded from getCode. doLogin then compares the
 * typed code with the one getCode last stored. It goes on to check the license file, the user, the
 * user's roles and the MD5 of the password. On success it stores a SessionUser and writes a login
 * log entry.
 */
package com.hh.wframe.action;

import com.hh.frame.common.util.EncryptUtil;
import com.hh.frame.common.util.LM;
import com.hh.frame.common.util.RandomUtil;
import com.hh.wframe.WebGroup;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.SysParamEnum;
import com.hh.wframe.service.log.LogEnum;
import com.hh.wframe.service.log.LogService;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.LicUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.Img;
import com.hh.wframe.view.form.PassInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.wlib.LibType;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 登录
 *
 */
public class LoginGroup extends WebGroup {
	/**
	 * 登录信息
	 */
	private static String loginInfo = "用户%s[%s]已经上线";

	/**
	 * 获取验证码
	 */
	public void getCode() {
		// Stored in the session before the image is written so doLogin can check it; each request
		// replaces the previous code.
		String code = RandomUtil.getNumStr(4, true);
		SessionUtil.setCode(request, code);

		// Set before the output stream is opened and written.
		response.setContentType("image/jpeg");
		OutputStream os = null;

		try {
			os = new BufferedOutputStream(response.getOutputStream());
			ImageIO.write(getImage(code), "JPEG", os);
		} catch (Exception e) {
			// Failures are only logged; the browser receives whatever image bytes were written, if
			// any.
			LM.error(LM.Model.WEB.name(), "获取校验码异常");
		} finally {
			// Closing in finally flushes the buffered stream and releases it even when writing
			// failed.
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				LM.error(LM.Model.WEB.name(), e);
			}
		}
	}

	/**
	 * 获取登录页面
	 *
	 * @throws Exception
	 */
	public void showLogin() throws Exception {
		// The form posts to doLogin, and the submit button's reload callback acts on the JSON that
		// doLogin returns.
		SimpleForm form = new SimpleForm();
		form.setAction(request.getContextPath() + "/login?__hh=doLogin");

		TxtInput usrInput = new TxtInput();
		usrInput.setName("user");
		usrInput.setLabel("用户名");
		// The user name and password fields are prefilled from the USER_DEFAULT and PASS_DEFAULT
		// config values.
		usrInput.setValue(ConfigUtil.getValue(SysParamEnum.USER_DEFAULT.name()));
		
		PassInput passInput = new PassInput();
		passInput.setName("pass");
		passInput.setLabel("密码");
		passInput.setValue(ConfigUtil.getValue(SysParamEnum.PASS_DEFAULT.name()));

		FormRow row1 = new FormRow();
		row1.add(usrInput);

		FormRow row2 = new FormRow();
		row2.add(passInput);

		form.add(row1);
		form.add(row2);

		boolean needCode = Boolean.valueOf(ConfigUtil.getValue(SysParamEnum.NEED_CODE_DEFAULT.name()));
		if (needCode) {
			TxtInput codeInput = new TxtInput();
			codeInput.setName("code");
			codeInput.setLabel("校验码");

			Img img = new Img();
			img.setTitle("点击图片，刷新验证码");
			img.setOnClick("getCode()");
			img.setId("img_code");
			img.setSrc(request.getContextPath() + "/login?__hh=getCode");
			img.addProp("width", "100");
			// The random time parameter changes the URL on each click, so the browser fetches a
			// new image instead of a cached one, and getCode stores a new code.
			img.setOnClick("javascript:this.src='" + request.getContextPath() + "/login?__hh=getCode&time='+Math.random()");

			FormRow row3 = new FormRow();
			row3.add(codeInput);

			FormRow row31 = new FormRow();
			row31.add(img);

			form.add(row3);
			form.add(row31);
		}

		FormBtn sbmt = new FormBtn();
		sbmt.setCallBackJs(PopBox.FUN_RELOAD);
		sbmt.setFormId(form.getId());
		sbmt.setValue("登录");

		FormRow row4 = new FormRow();
		row4.add(sbmt);
		form.add(row4);

		Img loginImg = new Img(null);
		String context = HHWebUtil.trimContext(request.getContextPath());
		loginImg.setSrc(context + "/wlib/frame/login.png");

		CardDiv card = new CardDiv(null);
		card.setHeaderHtml("<h5 class=\"card-title\">登录系统</h5>");
		card.setBodyHtml(form.getHtml());

		Html html = GroupUtil.getFrameDefaultHtml(card, loginImg);
		html.addLib(LibType.bootstrap, LibType.jquery_form);
		html.setTitle("登录");
		html.setHasPopBox(true);

		setHtml(html);
	}

	/**
	 * 验证登录
	 */
	public void doLogin() {
		// Checks run in this order, and each failure writes error JSON and returns: captcha,
		// license file present, license not expired, user found, user has roles, password match.
		try {
			String name = getParam("user");
			String pass = getParam("pass");

			// Read from config again here, so the captcha check follows the config rather than
			// whether the form had a code field.
			boolean needCode = Boolean.valueOf(ConfigUtil.getValue(SysParamEnum.NEED_CODE_DEFAULT.name()));
			if (needCode) {
				String code = getParam("code");
				if (!code.equals(SessionUtil.getCode(request))) {
					HHWebUtil.writeErrorJson(response, "校验码不正确！");
					return;
				}
			}

			// 检查许可证
			Button licBtn = new Button();
			licBtn.removeClass("form-control");
			licBtn.addClass("ml-3");
			licBtn.setValue("上传许可证");
			// This button's markup is appended to the license errors, so the message offers a way
			// to the license upload page.
			licBtn.setOnclick("window.open('" + HHWebUtil.getContext() + "/lic?__hh=showLic','_self');return false;");

			File file = LicUtil.getLicFile();
			if (!file.exists()) {
				HHWebUtil.writeErrorJson(response, "许可证不存在,请重新上传!" + licBtn.getHtml());
				return;
			}

			int oldDays = LicUtil.days2Expired(file);
			// Zero or fewer days left counts as expired.
			if (oldDays <= 0) {
				HHWebUtil.writeErrorJson(response, "许可证已过期,请重新上传!" + licBtn.getHtml());
				return;
			}

			// No session user exists yet, so the service is built with null.
			LoginService loginService = new LoginService(null);
			Usr usr = loginService.get(name);
			if (usr == null) {
				// The submitted name is HTML-escaped before it is echoed back inside the message.
				HHWebUtil.writeErrorJson(response, StringEscapeUtils.escapeHtml4(name) + "用户不存在");
				return;
			}

			if (StringUtils.isBlank(usr.getRoles())) {
				HHWebUtil.writeErrorJson(response, StringEscapeUtils.escapeHtml4(name) + "用户没有登录角色，请联系管理员");
				return;
			}

			// The stored password is compared as MD5 text, so getPass must hold the hash in the
			// same form EncryptUtil.md5 produces.
			pass = EncryptUtil.md5(pass);
			if (usr.getPass().equals(pass)) {

				// 设置session
				SessionUser sUser = new SessionUser();
				sUser.setId(usr.getId());
				sUser.setName(usr.getName());
				sUser.setPid(usr.getPid());
				String defaultRole = usr.getRole();
				sUser.setDefaultRole(defaultRole);
				
				// StringUtils.split treats adjacent commas as one separator, so empty entries in
				// roles are not added.
				for (String role : StringUtils.split(usr.getRoles(), ",")) {
					sUser.addRole(role);
				}
				 
				// The reload target is the context plus the lowercased default role; for example,
				// a role "Admin" sends the browser to "/admin" under the context.
				HHWebUtil.writeSucReloadJson(response,
						HHWebUtil.trimContext(request.getContextPath()) + "/" + defaultRole.toLowerCase());

				SessionUtil.setUser(request, sUser);
				LogService logService = new LogService(sUser);
				// Records a LOGIN entry whose text gives the user name and, in brackets, the id.
				logService.addLog(LogEnum.LOGIN.name(),
						String.format(loginInfo, sUser.getName(), sUser.getId()),
						new Timestamp(new Date().getTime()));
				return;
			}

			HHWebUtil.writeErrorJson(response, "密码不正确");
			return;
		} catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorJson(response, "登录出现未知错误");
			LM.error(LM.Model.WEB.name(), e);
		}
	}

	/**
	 * 生成校验码
	 */
	private BufferedImage getImage(String verifyCode) {
		int len = verifyCode.length();
		int width = 28, height = 48;
		BufferedImage image = new BufferedImage(width * len, height,
				BufferedImage.TYPE_INT_RGB);

		Graphics graphics = image.getGraphics();

		graphics.setColor(new Color(0xFFFFFF));
		graphics.fillRect(0, 0, width * 4, height);

		graphics.setColor(new Color(0xA5ACB2));
		int i = 0;
		for (i = 0; i < 1; i++) {
			graphics.drawRect(i, i, width * len - i * 2 - 1, height - i * 2 - 1);
		}

		graphics.setColor(getRandColor(200, 255));
		int x1, y1, x2, y2;
		Random random = new Random();
		for (i = 0; i < 255; i++) {
			// Noise lines stay 2 px inside the image. For a width of 112, x1 lies in 2..109, x2
			// lies between x1 and 109, and y1 lies in 2..45; y2 equals y1, so each line is
			// horizontal.
			x1 = random.nextInt(width * len - 4) + 2;
			y1 = random.nextInt(height - 4) + 2;
			x2 = random.nextInt(width * len - 2 - x1) + x1;
			y2 = y1;
			graphics.drawLine(x1, y1, x2, y2);
		}

		graphics.setFont(new Font("Arial", Font.ITALIC, 40));
		for (i = 0; i < len; i++) {
			String temp = verifyCode.substring(i, i + 1);
			graphics.setColor(getRandColor(25, 125));
			// Characters step 24 px apart from x=6 on a baseline at y=38, so four characters sit
			// at x 6, 30, 54 and 78.
			graphics.drawString(temp, 24 * i + 6, 38);
		}

		graphics.dispose();

		return image;
	}

	/**
	 * 获取随机颜色
	 */
	private Color getRandColor(int fc, int bc) {
		Random random = new Random();
		if (fc > 255)
			fc = 255;
		if (bc > 255)
			bc = 255;
		int r = fc + random.nextInt(bc - fc);
		int g = fc + random.nextInt(bc - fc);
		int b = fc + random.nextInt(bc - fc);
		return new Color(r, g, b);
	}

}
