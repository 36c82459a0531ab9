/*
 * Builds the connection panel, object lists and child-object lists for a database object browser,
 * as HTML tables and as JSON rows. getJdbcInfo works out the working schema for a browser window
 * and saves it through DbObjMgr. objJsonData and tabChildJsonData read that saved schema back, ask
 * the dbobj2 tools for names and details, and send rows to JsonUtil.data2Json together with one of
 * the static field lists. createObjTab and createTableChildTab build the matching table headers,
 * taking each header's field name from those same lists by position. The data rows and the headers
 * therefore both depend on the order of entries in each list.
 */
package com.hh.wframe.view.dbobj;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.dbobj2.CKTool;
import com.hh.frame.dbobj2.ColumTool;
import com.hh.frame.dbobj2.FKTool;
import com.hh.frame.dbobj2.PKTool;
import com.hh.frame.dbobj2.SessionTool;
import com.hh.frame.dbobj2.TabObjEnum;
import com.hh.frame.dbobj2.TableTool;
import com.hh.frame.dbobj2.UKTool;
import com.hh.frame.dbobj2.ora.OraSessionEnum;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.view.bstab.FieldTr;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wsql.WebSqlMgr;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The public static field lists are mutable ArrayLists shared by every caller. The header builders
 * read them by index, so inserting or reordering an entry shifts both the JSON keys and the header
 * columns.
 */
@SuppressWarnings("unchecked")
public class DbObjUtil {

	//=====所有表信息字段
	public static List<String> TABLE_FIELDS=new ArrayList<String>(Arrays.asList(new String[]{"objName","comment","operate","objType"}));
	//=====其他对象信息字段
	public static List<String> OTHER_FIELDS=new ArrayList<String>(Arrays.asList(new String[]{"objName","operate","objType"}));
	
	//========表索引信息字段
	public static List<String> TABCHILD_INDEX_FIELDS=new ArrayList<String>(Arrays.asList(new String[]{"objType","objName","childType","name","operate"}));
	
	//=======表列信息字段
	public static List<String> TABCHILD_COLUMN_FIELDS=new ArrayList<String>(Arrays.asList(new String[]{"objType","objName","childType","name","dataType","comment",}));
	//========表的主键字段信息
	public static List<String> TABCHILD_PK_FIELDS=new ArrayList<String>(Arrays.asList(new String[]{"objType","objName","childType","name","column","operate"}));
	
	//========表的检查约束字段信息
	public static List<String> TABCHILD_CK_FIELDS=new ArrayList<String>(Arrays.asList(new String[]{"objType","objName","childType","name","column","operate"}));
	
	//======表的唯一键字段信息
	public static List<String> TABCHILD_UK_FIELDS=new ArrayList<String>(Arrays.asList(new String[]{"objType","objName","childType","name","column","operate"}));
	//======表的外键字段信息
	public static List<String> TABCHILD_FK_FIELDS=new ArrayList<String>(Arrays.asList(new String[]{"objType","objName","childType","name","column","refTab","refTabColName","operate"}));
	
	
	/**
	 * Renders a two-column table of user, URL, schema and database type for SQL window winId, then
	 * picks the working schema for browser window dbWindId. If the window's limit lists authorized
	 * schemas, it keeps the schema already saved, or else takes the first in the list, and adds a
	 * select so the user can switch. In every other case it saves the connection's own schema.
	 * Example: authorized [A, B] with nothing saved gives A, which is saved and shown as the
	 * selected option.
	 */
	public static ObjContentDiv getJdbcInfo(String dbWindId,String winId){
		Tab tab=new Tab();
		tab.addTh(new Th("数据库信息"));
		tab.addTh(new Th(""));
		
		FieldTr tr1=new FieldTr();
		FieldTr tr2=new FieldTr();
		FieldTr tr3=new FieldTr();
		FieldTr tr4=new FieldTr();
		FieldTr tr5=new FieldTr();
		
		JdbcBean jdbc = WebSqlMgr.getWin(winId).getJdbc();
		tr1.addField(getBold("用户名"), jdbc.getUser());
		tr2.addField(getBold("URL"), jdbc.getDbUrl());
		tr3.addField(getBold("schema"), jdbc.getSchema());
		tr4.addField(getBold("数据库类型"), DriverUtil.getDbType(jdbc).name());
		tab.addTr(tr1,tr2,tr3,tr4);
		
		
		//=======有授权schema时 显示为select 的备选
		LimitBean limitBean = WebSqlMgr.getWin(winId).getLimit();
		// A limit with a null or empty schema list falls through to the connection schema, the
		// same as having no limit at all.
		if(limitBean!=null){//=====有权限限定
			String curSchema=DbObjMgr.getDbObjWinSchema(dbWindId);
			List<String> schemas = limitBean.getRigthsSchemas();//得到授权schema
			if(schemas!=null&&schemas.size()!=0){
				if(curSchema==null){//=====无指定工作空间
					curSchema=schemas.get(0);//===默认用户第一个schema工作
				}
				StringBuffer select=new StringBuffer();
				// The handler name ends with the window id, so several browser windows on one page
				// each call their own function.
				select.append("<select class=\" form-control\" required=\"\" onchange=\"changeSchema"+dbWindId+"(this)\">");
				for(String schema:schemas){
					// The match ignores case. If the saved schema matches no authorized entry, no
					// option is marked selected, but that schema is still saved again below.
					if(curSchema.equalsIgnoreCase(schema)){
						select.append("<option selected  value=\""+schema+"\">"+schema+"</option>");
					}else{
						select.append("<option value=\""+schema+"\">"+schema+"</option>");
					}
				}
				select.append("</select>");
				tr5.addField(getBold("授权访问模式"), select.toString());
				tab.addTr(tr5);
				//=======保存工作schema
				DbObjMgr.putDbObjWinSchema(dbWindId,curSchema);
			}else{
				DbObjMgr.putDbObjWinSchema(dbWindId,jdbc.getSchema());//使用连接原始schema
			}
		}else{
			DbObjMgr.putDbObjWinSchema(dbWindId,jdbc.getSchema());//使用连接原始schema
		}
	
		ObjContentDiv contentDiv=new ObjContentDiv();
		contentDiv.addBodyHtmls(tab.getHtml());
		return contentDiv;
	}
	
	
	/**
	 * Lists every object of one type in the window's working schema as JSON. Table rows are name,
	 * comment, operate placeholder and type, in TABLE_FIELDS order. Every other type gives name,
	 * placeholder and type, in OTHER_FIELDS order. A type that is not table, view or function is
	 * looked up with OraSessionEnum.valueOf, which throws IllegalArgumentException for a name that
	 * enum lacks.
	 */
	public static String objJsonData(Connection conn,JdbcBean jdbcBean,String objType,String dbWinId) throws SQLException {
		DBTypeEnum dbTypeEnum=DriverUtil.getDbType(jdbcBean);
		String schema=DbObjMgr.getDbObjWinSchema(dbWinId);
	
		// The comparison is case-sensitive, and a null saved schema never matches. Only on Oracle
		// does a schema equal to the login user become null before the tools are built.
		if(dbTypeEnum==DBTypeEnum.oracle&&conn.getMetaData().getUserName().equals(schema)){
			schema=null;//=====同名用户 设置schema为null
		}
		SessionTool tt=new SessionTool(conn, dbTypeEnum,schema);
		LinkedHashSet<String> objNames=new LinkedHashSet<>();
		List<String> fieldList=null;
		List<List<String>> data=new ArrayList<>();
		if(objType.equals(OraSessionEnum.table.name())){
			fieldList=TABLE_FIELDS;
			objNames = tt.getTabNames();
			TableTool tableTool=null;
			for(String objName:objNames){
				// A separate TableTool is built for each table only to read its comment.
				tableTool=new TableTool(conn, dbTypeEnum,schema, objName);
				List<String> line=new ArrayList<>();
				line.add(objName);
				line.add(tableTool.getComment());
				// The operate cell stays null. The page fills it through the formatter that
				// createObjTab attaches to that column.
				line.add(null);//=========操作列表
				line.add(objType);
				data.add(line);
			}
		}else if(objType.equals(OraSessionEnum.view.name())){
			fieldList=OTHER_FIELDS;
			objNames = tt.getViewNames();
			for(String objName:objNames){
				List<String>line=new ArrayList<>();
				line.add(objName);
				line.add(null);//=========操作列表
				line.add(objType);
				data.add(line);
			}
		}else if(objType.equals(OraSessionEnum.function.name())){
			fieldList=OTHER_FIELDS;
			objNames = tt.getFunNames();
			for(String objName:objNames){
				List<String>line=new ArrayList<>();
				line.add(objName);
				line.add(null);//=========操作列表
				line.add(objType);
				data.add(line);
			}
		}else{
			fieldList=OTHER_FIELDS;
			objNames = tt.getOtherNames(OraSessionEnum.valueOf(objType));
			for(String objName:objNames){
				List<String>line=new ArrayList<>();
				line.add(objName);
				line.add(null);//=========操作列表
				line.add(objType);
				data.add(line);
			}
		}
		
		return JsonUtil.data2Json(fieldList, data);
	}
	
	/**
	 * Lists one kind of child object of table tabName as JSON, with the kind chosen by the
	 * TabObjEnum name in childType. Constraint rows join their bound column names with ";". A
	 * childType that matches no branch leaves fieldList null and the data empty.
	 */
	public static String tabChildJsonData(Connection conn,JdbcBean jdbcBean,String tabName,String childType,String dbWinId) throws SQLException {
		DBTypeEnum dbTypeEnum=DriverUtil.getDbType(jdbcBean);
		String schema=DbObjMgr.getDbObjWinSchema(dbWinId);
		
		if(dbTypeEnum==DBTypeEnum.oracle&&conn.getMetaData().getUserName().equals(schema)){
			schema=null;//=====同名用户 设置schema为null
		}
		List<String> fieldList=null;
		List<List<String>> data=new ArrayList<>();
		fieldList=null;
		
		TableTool tableTool=new TableTool(conn,dbTypeEnum,schema,tabName);
		LinkedHashSet<String> tabChildSet=new LinkedHashSet<>();
		if(childType.equals(TabObjEnum.COLUMN.name())){
			fieldList=TABCHILD_COLUMN_FIELDS;
			tabChildSet = tableTool.getSubObjNames(TabObjEnum.COLUMN);
			ColumTool columTool=new ColumTool(conn,dbTypeEnum,schema,tabName, new ArrayList<>(tabChildSet));
			List<String> defines = columTool.getDefines();
			for(String childname:tabChildSet){
				String dataType="";
				// Finds the definition that begins with the quoted column name. It skips that name
				// plus one character and keeps the text up to the next space. Example: "AGE"
				// NUMBER(3) NOT NULL gives NUMBER(3). If no definition matches, dataType stays
				// empty.
				for(String define:defines){
					if(define.trim().startsWith("\""+childname+"\"")){
						dataType=define.trim().substring(("\""+childname+"\"").length()+1);
						if(dataType.indexOf(" ")>0){
							dataType=dataType.substring(0,dataType.indexOf(" "));
						}
						break;
					}
				}
				List<String>line=new ArrayList<>();
				line.add(OraSessionEnum.table.name());//=======objType
				line.add(tabName);//objName
				line.add(childType);//childType
				line.add(childname);
				line.add(dataType);
				//===逐列单独获取注释
				LinkedHashSet<String> set=new LinkedHashSet<>();
				set.add(childname);
				// A new single-column ColumTool is built so that element 0 of getComments is this
				// column's comment.
				columTool=new ColumTool(conn,dbTypeEnum,schema,tabName, new ArrayList<>(set));
				line.add(columTool.getComments().get(0));
				line.add(null);//操作列表
				data.add(line);
			}
			
		}else if(childType.equals(TabObjEnum.INDEX.name())){
			fieldList=TABCHILD_INDEX_FIELDS;
			tabChildSet = tableTool.getSubObjNames(TabObjEnum.INDEX);
			for(String childname:tabChildSet){
				List<String>line=new ArrayList<>();
				line.add(OraSessionEnum.table.name());//=======objType
				line.add(tabName);//objName
				line.add(childType);//childType
				line.add(childname);
				line.add(null);//操作列表
				data.add(line);
			}
		}else if(childType.equals(TabObjEnum.PK.name())){
			fieldList=TABCHILD_PK_FIELDS;
			// Adds at most one row. A table whose primary key name is blank yields no rows.
			if(StringUtils.isNotBlank(tableTool.getPkName())){
				//==========没有主键排除
				PKTool pkTool=new PKTool(conn,dbTypeEnum,schema,tabName);
				List<String>line=new ArrayList<>();
				line.add(OraSessionEnum.table.name());//=======objType
				line.add(tabName);//objName
				line.add(childType);//childType
				line.add(tableTool.getPkName());//====主键名
				line.add(StringUtils.join(pkTool.getBindColumNames(tableTool.getPkName()),";"));//===主键
				line.add(null);//操作列表
				data.add(line);
			}
		}else if(childType.equals(TabObjEnum.UK.name())){
			fieldList=TABCHILD_UK_FIELDS;
			tabChildSet = tableTool.getUkNames();
			// The tool is built once with every unique-key name, then queried per name inside the
			// loop. The CK and FK branches work the same way.
			UKTool ukTool=new UKTool(conn,dbTypeEnum,schema,tabName, new ArrayList<>(tabChildSet));
			for(String childname:tabChildSet){
				List<String>line=new ArrayList<>();
				line.add(OraSessionEnum.table.name());//=======objType
				line.add(tabName);//objName
				line.add(childType);//childType
				line.add(childname);
				line.add(StringUtils.join(ukTool.getBindColumNames(childname),";"));
				line.add(null);//操作列表
				data.add(line);
			}
		}else if(childType.equals(TabObjEnum.CK.name())){
			fieldList=TABCHILD_CK_FIELDS;
			tabChildSet = tableTool.getCkNames();
			CKTool ckTool=new CKTool(conn,dbTypeEnum,schema,tabName, new ArrayList<>(tabChildSet));
			for(String childname:tabChildSet){
				List<String>line=new ArrayList<>();
				line.add(OraSessionEnum.table.name());//=======objType
				line.add(tabName);//objName
				line.add(childType);//childType
				line.add(childname);
				line.add(StringUtils.join(ckTool.getBindColumNames(childname),";"));
				line.add(null);//操作列表
				data.add(line);
			}
		}else if(childType.equals(TabObjEnum.FK.name())){
			fieldList=TABCHILD_FK_FIELDS;
			tabChildSet = tableTool.getFkNames();
			FKTool fkTool=new FKTool(conn,dbTypeEnum,schema,tabName, new ArrayList<>(tabChildSet));
			for(String childname:tabChildSet){
				List<String>line=new ArrayList<>();
				line.add(OraSessionEnum.table.name());//=======objType
				line.add(tabName);//objName
				line.add(childType);//childType
				line.add(childname);
				line.add(StringUtils.join(fkTool.getBindColumNames(childname),";"));//======字段名
				// Foreign-key rows also carry the referenced table and its columns, so they are
				// two cells wider than the other constraint rows.
				line.add(fkTool.getRefTabName(childname));//===外键表名
				line.add(StringUtils.join(fkTool.getRefTabColNames(childname),";"));//===外键字段名===
				line.add(null);//操作列表
				data.add(line);
			}
		}
		return JsonUtil.data2Json(fieldList, data);
	}
	
	
	
	
	//=======表格===对象查看=====
	public static Tab createObjTab(String objType,String opeFormatter,String tabUrl){
		Tab tab=new Tab();
		tab.setDataUrl(tabUrl);
		tab.addProp("data-custom-search","objSearch");
		Th th=null;
		if(objType.equals(OraSessionEnum.table.name())){
			String[] columns={"表名","注解","操作","objType"};//"objType"列不显示
			for(int i=0;i<=columns.length-1;i++){
				th=new Th(TABLE_FIELDS.get(i));
				th.setValue(columns[i]);
				
				// The objType column is hidden but still sent in each row.
				if(i==3){
					th.addProp("data-visible","false");
				}
				// The operate column is drawn by the caller's formatter and centred.
				if(i==2){
		 			th.setFormatName(opeFormatter);
					th.addProp("data-align","center");
				}
				tab.addTh(th);
			}
		} else{
			String[] columns=null;
			if(objType.equals(OraSessionEnum.view.name())){
				columns=new String[]{"视图名","操作","objType"};
			}else if(objType.equals(OraSessionEnum.function.name())){
				columns=new String[]{"函数名","操作","objType"};
			}else if(objType.equals(OraSessionEnum.tab_space.name())){
				columns=new String[]{"对象名","操作","objType"};
			}else{
				columns=new String[]{"对象名","操作","objType"};
			}
			for(int i=0;i<=columns.length-1;i++){
				th=new Th(OTHER_FIELDS.get(i));
				th.setValue(columns[i]);
				if(i==2){
					th.addProp("data-visible","false");
				}
				if(i==1){
					th.setFormatName(opeFormatter);
					th.addProp("data-align","center");
				}
				tab.addTh(th);
			}
		}
		return tab;
	}
	
	//表 子级对象 列表
	public static Tab createTableChildTab(String opeFormatter,String tabUrl,Enum<?> tabChildType) {
		Tab tab=new Tab();
		Th th=null;
		if(tabChildType==TabObjEnum.COLUMN){
			tab.addProp("data-custom-search","columnSearch");
			String[] columns={"objType","objName","childType","列名","类型","注解"};
			for(int i=0;i<=columns.length-1;i++){
				th=new Th(TABCHILD_COLUMN_FIELDS.get(i));
				th.setValue(columns[i]);
				if(i==0||i==1||i==2){
					th.addProp("data-visible","false");
				}
				if(i==6){
		 			th.setFormatName(opeFormatter);
					th.addProp("data-align","center");
				}
				tab.addTh(th);
			}
		
		}else if(tabChildType==TabObjEnum.INDEX){
			String[] columns={"objType","objName","childType","索引名","操作"};
			for(int i=0;i<=columns.length-1;i++){
				th=new Th(TABCHILD_INDEX_FIELDS.get(i));
				th.setValue(columns[i]);
				if(i==0||i==1||i==2){
					th.addProp("data-visible","false");
				}
				if(i==4){
		 			th.setFormatName(opeFormatter);
					th.addProp("data-align","center");
				}
				tab.addTh(th);
			}
		}else if(tabChildType==TabObjEnum.PK){
			String[] columns={"objType","objName","childType","约束名","字段名","操作"};
			for(int i=0;i<=columns.length-1;i++){
				th=new Th(TABCHILD_PK_FIELDS.get(i));
				th.setValue(columns[i]);
				if(i==0||i==1||i==2){
					th.addProp("data-visible","false");
				}
				if(i==5){
					th.setFormatName(opeFormatter);
					th.addProp("data-align","center");
				}
				tab.addTh(th);
			}
		}else if(tabChildType==TabObjEnum.UK){
			String[] columns={"objType","objName","childType","约束名","字段名","操作"};
			for(int i=0;i<=columns.length-1;i++){
				th=new Th(TABCHILD_UK_FIELDS.get(i));
				th.setValue(columns[i]);
				if(i==0||i==1||i==2){
					th.addProp("data-visible","false");
				}
				if(i==5){
					th.setFormatName(opeFormatter);
					th.addProp("data-align","center");
				}
				tab.addTh(th);
			}
		}else if(tabChildType==TabObjEnum.CK){
			String[] columns={"objType","objName","childType","约束名","字段名","操作"};
			for(int i=0;i<=columns.length-1;i++){
				th=new Th(TABCHILD_CK_FIELDS.get(i));
				th.setValue(columns[i]);
				if(i==0||i==1||i==2){
					th.addProp("data-visible","false");
				}
				if(i==5){
					th.setFormatName(opeFormatter);
					th.addProp("data-align","center");
				}
				tab.addTh(th);
				
			}
		}else if(tabChildType==TabObjEnum.FK){
			// Eight labels line up with the eight entries of TABCHILD_FK_FIELDS, index for index.
			String[] columns={"objType","objName","childType","约束名","字段名","外键表名","外键字段名","操作"};
			for(int i=0;i<=columns.length-1;i++){
				th=new Th(TABCHILD_FK_FIELDS.get(i));
				th.setValue(columns[i]);
				if(i==0||i==1||i==2){
					th.addProp("data-visible","false");
				}
				if(i==7){
					th.setFormatName(opeFormatter);
					th.addProp("data-align","center");
				}
				tab.addTh(th);
			}
		}
		tab.setDataUrl(tabUrl);
		return tab;
	}
	
	

	/**
	 * Wraps a label in strong tags. The text is placed inside unchanged.
	 */
	private static String getBold(String v){
		return "<strong >"+v+"</strong>";
	}
	
}
