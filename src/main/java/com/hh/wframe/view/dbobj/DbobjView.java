/*
 * Renders the object browser as a row with a menu column on the left and a content column on the
 * right, followed by the result-set byte panel and a script built from the dbobj.js template. The
 * content column id, the menu handlers and the template variables all carry dbWinId, so each
 * window's elements and functions stay separate. The content column opens with
 * DbObjUtil.getJdbcInfo output, and that call also saves the window's working schema. getHtml
 * writes into the sb buffer it inherits.
 */
package com.hh.wframe.view.dbobj;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.frame.sqlwin.AbsSqlWin;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.wframe.core.ReqVarEnum;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.listgroup.GroupItem;
import com.hh.wframe.view.listgroup.ListGroup;
import com.hh.wsql.WebSqlMgr;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 数据库对象浏览视图
 * 左侧对象菜单栏
 * 右侧内容栏
 *
 */
public class DbobjView extends AbsHtml {
	private String winId;
	private String dbWinId;//数据库信息栏ID
	private DbObjWin dbWin;
	
	
	private String leftDivClass="col-2";
	private String contentDivClass="col-10";
	
	
	
	public DbobjView(DbObjWin dbWin,String winId) {
		propMap.put("class", "row");
		this.dbWinId=dbWin.getId();
		this.dbWin=dbWin;
		this.winId=winId;
	}
	
	

	public String getLeftDivClass() {
		return leftDivClass;
	}



	public void setLeftDivClass(String leftDivClass) {
		this.leftDivClass = leftDivClass;
	}



	public String getContentDivClass() {
		return contentDivClass;
	}



	public void setContentDivClass(String contentDivClass) {
		this.contentDivClass = contentDivClass;
	}


	public String getDbWinId() {
		return dbWinId;
	}



	@Override
	public String getHtml() {
		sb.append("<div");
		sb.append(toProps());
		sb.append(">");
		//======左栏
		ColDiv leftDiv=new ColDiv();
		leftDiv.setClazz(leftDivClass);
		leftDiv.addHtml(getObjMenu().getHtml());
		sb.append(leftDiv.getHtml());
		//======内容栏
	
		ColDiv rightDiv=new ColDiv("dbInfoContent"+dbWinId);
		rightDiv.setStyle(" overflow:auto; height: 100%;min-height: 200px;border: 1px solid #ddd;padding: 10px;");
		rightDiv.setClazz(contentDivClass);
		// Connection info, along with saving the schema, happens only when the window has a
		// JdbcBean. Otherwise the content column starts empty.
		if(dbWin.getJdbc()!=null){//======有连接信息时直接显示内容
			ObjContentDiv contentDiv=DbObjUtil.getJdbcInfo(dbWinId,winId);
			rightDiv.addHtml(contentDiv.getHtml());
		}
		sb.append(rightDiv.getHtml());
		sb.append("</div>");
		//========增加结果集字节面板
		ModalDiv bytePanel = WebSqlMgr.getRsBytePanel(winId);
		sb.append(bytePanel.getHtml());
		//======脚本 包含禁用视图列表
		sb.append(getMyJs());
		return sb.toString();
	}


	/**
	 * Fills the dbobj.js template with the context path, both window ids, this view and the list
	 * of forbidden views, then appends the result-set script. Without a limit the forbidden list
	 * is empty, not null.
	 */
	private String getMyJs() {
		Map<String,Object> varMap=new HashMap<String,Object>();
		varMap.put(ReqVarEnum.__path.name(),HHWebUtil.getContext());
		varMap.put("dbWinId",dbWinId);
		varMap.put("win_id",winId);
		varMap.put("dbobjView",this);
		
		AbsSqlWin  sqlWin=WebSqlMgr.getWin(winId);
		LimitBean limit = sqlWin.getLimit();
		List<String> forbiddenViews=new ArrayList<String>();
		if(limit!=null){//===============无权限限定时为空
			forbiddenViews=limit.getForbiddenViews();
		}
		varMap.put("forbiddenViews",forbiddenViews);
		
		
		
		
		// The template path comes from this class's package, so moving the class also moves where
		// dbobj.js is looked up.
		String relPath=DbobjView.class.getPackage().getName().replace('.', '/')+"/dbobj.js";
		try {
			return TemplateUtil.varMap2Str(varMap,relPath)+WebSqlMgr.getRsJs();
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is rethrown unchecked so that getHtml can keep its signature.
			throw new UncheckedIOException(e);
		}
	}



	/**
	 * Builds the left menu. The first button is the connection-info item, marked active, which
	 * calls showJdbcInfo plus the window id. After it comes one button per object-type enum, in
	 * the map's order, labelled with the map value. Example: a key table gives getObjList plus the
	 * window id, called with 'table', using the enum's string form.
	 */
	private ListGroup getObjMenu(){
		ListGroup listGroup=new ListGroup();
		listGroup.setIsAction(true);
		GroupItem dbLinkItem=new GroupItem();
		dbLinkItem.addClass("active");
		dbLinkItem.setTagname("button");
		dbLinkItem.addProp("data-toggle","list");
		dbLinkItem.addProp("onclick", "showJdbcInfo"+dbWinId+"()");
		dbLinkItem.setText("连接信息");
		listGroup.add(dbLinkItem);
		
		GroupItem  gitem =null;
		
		Set<Enum<?>>  objEnumNames=dbWin.getObjEnums().keySet();
		for(Enum<?> enumType:objEnumNames){
			gitem=new GroupItem();
			gitem.setTagname("button");
			gitem.addProp("data-toggle","list");
			gitem.addProp("onclick", "getObjList"+dbWinId+"('"+enumType+"')");
			gitem.setText(dbWin.getObjEnums().get(enumType));//====得到显示类型
			listGroup.add(gitem);
		}
		
		return listGroup;
	}



}
