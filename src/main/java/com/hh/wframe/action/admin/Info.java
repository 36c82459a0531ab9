/*
 * Builds two admin info pages, product details and license status, each as a two-column name/value
 * table. Both put the matching side menu in a request attribute, fill a table from genTab, and
 * pass the page from genHtml to setHtml. Product errors are written out as error JSON, while
 * license errors are rethrown with their message prefixed.
 */
package com.hh.wframe.action.admin;

import com.hh.frame.common.base.Product;
import com.hh.frame.lic.LicBean;
import com.hh.wframe.WebGroup;
import com.hh.wframe.util.AdminMenuUtil;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.LicUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.bstab.FieldTr;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.wlib.LibType;

public class Info extends WebGroup {
	public void product() throws Exception {

		try {

			SideMenu sidemenu = AdminMenuUtil.getAdminSideMenu("m_product", SessionUtil.getUser(request));
			request.setAttribute("sideMenu", sidemenu);

			Product product = ConfigUtil.getProduct();

			Tab tab = genTab("产品信息");

			// FieldTr
			FieldTr tr1 = new FieldTr();
			FieldTr tr2 = new FieldTr();
			FieldTr tr3 = new FieldTr();

			tr1.addField(getBold("英文名称"), product.getName());
			tr2.addField(getBold("中文名称"), product.getCnName());
			tr3.addField(getBold("产品版本"), product.getVersion());

			tab.addTr(tr1, tr2, tr3);

			// Html
			setHtml(genHtml(tab.getHtml(), "产品信息"));

		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "获取产品发生未知异常：" + e.getMessage());
		}
	}

	public void license() throws Exception {

		try {

			SideMenu sidemenu = AdminMenuUtil.getAdminSideMenu("m_license", SessionUtil.getUser(request));
			request.setAttribute("sideMenu", sidemenu);

			// When there is no license file, no page is set at all.
			if (LicUtil.getLicFile().exists()) {

				LicBean lic = LicUtil.getLic(LicUtil.getLicFile());

				Tab tab = genTab("许可信息");

				// If the file exists but yields no license, the table shows a single row saying
				// there is no license file.
				if (lic == null) {
					FieldTr tr = new FieldTr();
					tr.addField("许可信息", "<font class='text-danger'>没有许可文件</font>");
					tab.addTr(tr);

				} else {

					int day = lic.getDays2Expired();

					// 第1行
					FieldTr tr = new FieldTr();
					tr.addField(getBold("状态信息"));

					// Status by days left: 0 or below means expired and 1 to 30 means about to
					// expire, so 30 gives a warning and 31 counts as normal.
					if (day <= 0) {
						tr.addField("<font class='text-danger'>许可已经过期</font>");
					} else if (day <= 30) {
						tr.addField("<font class='text-warning'>许可即将过期</font>");
					} else {
						tr.addField("<font class='text-success'>许可正常</font>");
					}

					// 第2行开始
					FieldTr tr1 = new FieldTr();
					FieldTr tr2 = new FieldTr();
					FieldTr tr3 = new FieldTr();
					FieldTr tr4 = new FieldTr();
					FieldTr tr5 = new FieldTr();

					tr1.addField(getBold("许可公司"), lic.getCompany());
					tr2.addField(getBold("许可产品"), lic.getProduct());
					tr3.addField(getBold("产品版本"), lic.getProductVersion());
					tr4.addField(getBold("过期时间"), lic.getExpDateStr());
					// Shows the day count, then a non-breaking space, then the word for days.
					tr5.addField(getBold("使用期限"), lic.getDays2Expired() + "&nbsp;天");

					tab.addTr(tr, tr1, tr2, tr3, tr4, tr5);

				}
				// Html
				setHtml(genHtml(tab.getHtml(), "许可信息"));

			}

		} catch (Exception e) {
			// The new exception keeps only the message of the caught one.
			throw new Exception("获取许可发生未知异常：" + e.getMessage());
		}

	}

	private String getBold(String v) {
		return "<strong >" + v + "</strong>";
	}

	private Html genHtml(String mainHtml, String title) {
		// Html
		Html html = new Html(ReqUtil.getId() + "");
		html.addBodyHtml(mainHtml);
		html.addLib(LibType.jquery_form, LibType.bootstarp_table);
		html.setTitle(title);
		html.setFormat(true);

		return html;

	}

	/**
	 * The table has a name column titled by nameTitle at 200 pixels and an untitled value column
	 * at 400, set to a fixed 600-pixel width with its toolbar controls hidden.
	 */
	private Tab genTab(String nameTitle) {
		// Tab
		Tab tab = new Tab();
		tab.settHeadClass("thead-dark");

		Th th = new Th("name");
		th.setValue(nameTitle);
		th.setWidth(200);

		Th thValue = new Th("value");
		thValue.setWidth(400);

		tab.addTh(th, thValue);

		tab.setShowFullScreen(false);
		tab.setShowSearch(false);
		tab.setShowColumn(false);
		tab.setShowRefresh(false);

		tab.setStyle("width:600px");
		return tab;
	}

}
