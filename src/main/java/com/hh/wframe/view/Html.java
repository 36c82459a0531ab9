/*
 * Assembles a full HTML page as a string: a head with meta tags, icon, title and CSS/JS links, and
 * a body with optional shared dialogs, one inline script block and the caller's body fragments.
 * Callers fill the page through the add and set methods, then call getHtml or toString, which
 * reads everything back in a fixed order. Library assets come from LibBean, extra assets are
 * resolved against HHWebUtil.context, and the three has-flags choose which dialog widgets getBody
 * renders.
 */
package com.hh.wframe.view;

import com.hh.frame.common.util.HtmlUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.js.AbsJsFun;
import com.hh.wframe.view.js.JsFun;
import com.hh.wframe.wlib.LibBean;
import com.hh.wframe.wlib.LibType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Html extends AbsHtml
{
	private LibBean lib = new LibBean(HHWebUtil.context);
	/**
	 * Body fragments are emitted in insertion order after the inline script.
	 */
	private List<String> htmls = new ArrayList<String>();// 待加载的html内容
	private List<String> extJs = new ArrayList<String>();
	private List<String> extCss = new ArrayList<String>();
	/**
	 * Holds caller functions and, once getBody runs, the functions of each enabled dialog box.
	 */
	private List<AbsJsFun> jsFuns = new ArrayList<AbsJsFun>();
	private String title;
	private String reqId;
	/**
	 * Each flag makes getBody render the matching widget's markup and add its JavaScript
	 * functions.
	 */
	private boolean hasPopBox = false;
	private boolean hasConfirmBox = false;
	private boolean hasHHModal = false;

	public Html(String reqId)
	{
		this.reqId = reqId;
	}

	@Override
	public String getHtml()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<head>");
		sb.append(getHeader());
		sb.append("</head>");
		sb.append("<body>");
		sb.append(getBody());
		sb.append("</body>");
		sb.append("</html>");
		// format is inherited from AbsHtml; when set the whole page is reformatted by HtmlUtil
		// before it is returned.
		if (format)
		{
			return HtmlUtil.format(sb.toString());
		}
		return sb.toString();
	}

	public boolean isHasPopBox()
	{
		return hasPopBox;
	}

	public void setHasPopBox(boolean hasPopBox)
	{
		this.hasPopBox = hasPopBox;
	}

	public boolean isHasConfirmBox()
	{
		return hasConfirmBox;
	}

	public void setHasConfirmBox(boolean hasConfirmBox)
	{
		this.hasConfirmBox = hasConfirmBox;
	}

	public boolean isHasHHModal()
	{
		return hasHHModal;
	}

	public void setHasHHModal(boolean hasHHModal)
	{
		this.hasHHModal = hasHHModal;
	}

	public String getReqId()
	{
		return reqId;
	}

	/**
	 * 添加web库
	 * 
	 * @param types
	 */
	public void addLib(LibType... types)
	{
		// A null varargs array is ignored; each given type is handed to LibBean.
		if (types == null)
		{
			return;
		}
		for (LibType type : types)
		{
			lib.addLib(type);
		}
	}

	/**
	 * 只添加一个
	 * 
	 * @param type
	 */
	public void addSingleLib(LibType type)
	{
		lib.addSingleLib(type);
	}

	public void addJsFun(AbsJsFun... jsFuns)
	{
		// Unlike addLib, a null array is not checked here.
		Collections.addAll(this.jsFuns, jsFuns);
	}

	public void addBodyHtml(String html)
	{
		htmls.add(html);
	}

	public void addExtJs(String... js)
	{
		if (js == null)
		{
			return;
		}
		for (String s : js)
		{
			extJs.add(s);
		}
	}

	public void addExtCss(String... css)
	{
		if (css == null)
		{
			return;
		}
		for (String s : css)
		{
			extCss.add(s);
		}
	}

	public String getContext()
	{
		return HHWebUtil.context;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		// With no title set, the head gets no title tag; otherwise the product name comes first,
		// e.g. "Prod -- Users".
		if (title != null)
		{
			return "<title>" + HHWebUtil.productName + " -- " + title + "</title>\n";
		}
		return "";
	}

	public String getProductName()
	{
		return HHWebUtil.productName;
	}

	public String getIcon()
	{
		return String.format("<link href=\"%s/%s\" type=\"image/x-icon\" rel=\"shortcut icon\">",
				HHWebUtil.context, HHWebUtil.iconPath);
	}

	public String getHeader()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getMeta());
		sb.append(getIcon());
		sb.append(getTitle());
		sb.append(getCss());
		sb.append(getJs());
		return sb.toString();
	}

	public String getMeta()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<meta charset=\"utf-8\">\n");
		sb.append("<meta http-equiv='X-UA-Compatible' content ='IE=edge,chrome=1'> \n");
		sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, shrink-to-fit=no\">\n");
		// The request ID is written into an HTML comment in the page head.
		sb.append("<!--reqId:" + reqId + "-->");
		return sb.toString();
	}

	public String getCss()
	{
		// Library CSS always comes first, so extra stylesheets load after it.
		if (extCss.size() == 0)
		{
			return lib.getCss();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(lib.getCss());
		for (String s : extCss)
		{
			// Paths are prefixed with the context as is, e.g. context "/app" plus "/css/a.css"
			// gives href="/app/css/a.css", so each path needs its own leading slash.
			sb.append(PageUtil.toCssLink(getContext() + s));
		}
		return sb.toString();
	}

	public String getJs()
	{
		if (extJs.size() == 0)
		{
			return lib.getJs();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(lib.getJs());
		for (String s : extJs)
		{
			// Extra scripts follow the library scripts and get the same context prefix as the CSS
			// paths.
			sb.append(PageUtil.toJsPath(getContext() + s));
		}
		return sb.toString();
	}

	public String getBody()
	{
		StringBuilder sb = new StringBuilder();
		if (hasHHModal)
		{
			ModalBox modal = new ModalBox();
			sb.append(modal.getHtml());
			// Dialog functions are added to jsFuns itself, so they share the single script block
			// with caller functions.
			for (JsFun jsFun : modal.getJsFuns())
			{
				jsFuns.add(jsFun);
			}
		}

		if (hasPopBox)
		{
			PopBox pop = new PopBox();
			sb.append(pop.getHtml());
			for (JsFun jsFun : pop.getJsFuns())
			{
				jsFuns.add(jsFun);
			}
		}

		if (hasConfirmBox)
		{
			ConfirmBox confirm = new ConfirmBox();
			sb.append(confirm.getHtml());
			for (JsFun jsFun : confirm.getJsFuns())
			{
				jsFuns.add(jsFun);
			}
		}

		// The script tag opens before the first function and closes after the last; with three
		// functions i==0 opens and i==2 closes, and with none no script tag is written.
		for (int i = 0; i < jsFuns.size(); i++)
		{
			if (i == 0)
			{
				sb.append("<script>\n");
			}
			sb.append(jsFuns.get(i).getHtml());
			if (i == jsFuns.size() - 1)
			{
				sb.append("</script>\n");
			}
		}

		// Caller fragments come after the dialogs and the script, so the functions are defined
		// before any markup that calls them.
		for (String html : htmls)
		{
			sb.append(html);
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		try
		{
			// Any exception while building is printed and an empty string is returned instead of
			// throwing.
			return getHtml();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
