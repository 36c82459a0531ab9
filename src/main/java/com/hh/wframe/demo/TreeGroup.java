/*
 * Builds demo pages that render tree widgets and a browser of database objects, plus the JSON
 * handlers those pages call. The three tree views each load the fixed department and employee list
 * from geNodeList into one or two CheckTree widgets, which differ in check type, pre-checked ids
 * and callbacks; treeSelect answers the posted selection. ShowOra renders a connection form that
 * posts to treeOracle. treeOracle opens a JDBC connection, builds the object tree through
 * getOracelNodes, closes the connection, and writes the connection values into a hidden form
 * "url_form" under the same field names that showTableSql and showTabChildInfo read to reconnect.
 * Page handlers pass their concatenated HTML to setContent; JSON handlers write through HHWebUtil
 * to the inherited response.
 */
package com.hh.wframe.demo;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.common.util.LM;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.dbobj2.CKTool;
import com.hh.frame.dbobj2.ColumTool;
import com.hh.frame.dbobj2.FKTool;
import com.hh.frame.dbobj2.IndexTool;
import com.hh.frame.dbobj2.PKTool;
import com.hh.frame.dbobj2.SessionTool;
import com.hh.frame.dbobj2.TabObjEnum;
import com.hh.frame.dbobj2.TableTool;
import com.hh.frame.dbobj2.UKTool;
import com.hh.frame.dbobj2.ora.OraSessionEnum;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HLabel;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.PassInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.nav.NavBar;
import com.hh.wframe.view.tree.CheckTree;
import com.hh.wframe.view.tree.CheckType;
import com.hh.wframe.view.tree.TreeNode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Public methods act as request handlers: they either build a page and hand it to setContent, or
 * write a success or error JSON reply to the inherited response.
 */
public class TreeGroup extends DemoBaseGroup {


	/**
	 * tree测试
	 * @throws Exception 
	 */
	public void treeView() throws Exception {
		// LinkedHashMap keeps insertion order, so the nav links reach getNavBar in the order they
		// are put.
		Map<String/* label */, String/* href */> itemsMap = new LinkedHashMap<String, String>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("tree展示", itemsMap);
		// A 20-high spacer div comes first, so the nav bar and the tree are appended below it in
		// the order the strings are concatenated.
		String html = new HeightDiv(20).getHtml();
		html += navBar.getHtml();
		
		/*构造树*/
		CheckTree checkTree = new CheckTree();
		// Each call takes a fresh list from geNodeList, so the trees on a page never share
		// TreeNode objects.
		checkTree.add(this.geNodeList());
		// With NONE on both inner nodes and leaves, nothing can be checked, and interaction goes
		// only through the click handlers set next; those JavaScript function names must exist on
		// the page.
		checkTree.setNodeCheckType(CheckType.NONE);
		checkTree.setLeafCheckType(CheckType.NONE);
		checkTree.setLeafOnClick("leafOnClick");
		checkTree.setNodeOnClick("nodeOnClick");
		checkTree.setOnDblClick("nodeDblClick");/*设置双击事件*/
		
		
		ColDiv treeDiv = new ColDiv();
		treeDiv.setClazz("col-4");
		treeDiv.addClass("mt-3");
		treeDiv.addHtml(checkTree.getHtml());
		
		html += treeDiv.getHtml();
		
		
		
		// Hands the whole page over; anything appended to html after this call would not be shown.
		super.setContent(html);
	}
	/**
	 * tree测试
	 * @throws Exception 
	 */
	public void treeRadioView() throws Exception {
		Map<String/* label */, String/* href */> itemsMap = new LinkedHashMap<String, String>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("tree单选演示", itemsMap);
		String html = new HeightDiv(20).getHtml();
		html += navBar.getHtml();
		
		/*1、测试，js提交参数给后台*/
		HLabel title = new HLabel("设置提交action和提交回调方法callBackJs");
		title.setDisplayLabel("提交到后台：");
		/*构造树*/
		CheckTree checkTree = new CheckTree();
		// Inner nodes stay uncheckable and only leaves get radio buttons, so at most one leaf is
		// selected at a time.
		checkTree.add(this.geNodeList());
		checkTree.setNodeCheckType(CheckType.NONE);
		checkTree.setLeafCheckType(CheckType.RADIO);
		// The ids refer to TreeNode ids, not values, so "1" pre-selects the leaf with id "1" under
		// department d_11.
		String/* id */[] strs = { "1"};
		checkTree.setCheckedNodeId(strs);
		// Because this tree sets both an action and a callback, the selection is posted to
		// treeSelect and the JSON reply goes to treeClickOk; the second tree below sets only the
		// callback.
		checkTree.setCallBackJs("treeClickOk");
		// The __hh value names the method in this class that receives the request, here
		// treeSelect.
		checkTree.setAction(HHWebUtil.getContext() + "/demo/tree?__hh=treeSelect");
		
		ColDiv treeDiv = new ColDiv();
		treeDiv.setClazz("col-4");
		treeDiv.addClass("mt-3");
		treeDiv.addHtml(title.getHtml()+checkTree.getHtml());
		
		/*2、测试，js方法处理*/
		HLabel title2 = new HLabel("仅设置提交的方法callBackJs");
		title2.setDisplayLabel("提交到自定义js方法处理：");
		CheckTree checkTree2 = new CheckTree();
		checkTree2.add(this.geNodeList());
		checkTree2.setNodeCheckType(CheckType.NONE);
		checkTree2.setLeafCheckType(CheckType.RADIO);
		checkTree2.setCallBackJs("treeJsOk");
		
		
		ColDiv treeDiv2 = new ColDiv();
		treeDiv2.setClazz("col-4");
		// The extra ml-5 class puts a left margin on the second column so the two trees sit apart
		// inside the same RowDiv.
		treeDiv2.addClass("mt-3 ml-5");
		treeDiv2.addHtml(title2.getHtml()+checkTree2.getHtml());
		
		RowDiv rowDiv = new RowDiv();
		rowDiv.add(treeDiv);
		rowDiv.add(treeDiv2);
		
		html += rowDiv.getHtml();
		
		super.setContent(html);
	}
	/**
	 * tree测试
	 * @throws Exception 
	 */
	public void treeCheckView() throws Exception {
		Map<String/* label */, String/* href */> itemsMap = new LinkedHashMap<String, String>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("tree多选演示", itemsMap);
		String html = new HeightDiv(20).getHtml();
		html += navBar.getHtml();
		
		/*1、测试，js提交参数给后台*/
		HLabel title = new HLabel("设置提交action和提交回调方法callBackJs");
		title.setDisplayLabel("提交到后台：");
		/*构造树*/
		CheckTree checkTree = new CheckTree();
		checkTree.add(this.geNodeList());
		checkTree.setNodeCheckType(CheckType.NONE);
		// CHECK turns leaf selection into multi-select, so treeSelect receives nodeIds and
		// nodeNames instead of leafId and leafName.
		checkTree.setLeafCheckType(CheckType.CHECK);
		// Pre-checks two leaves from different departments: id "1" under d_11 and id "3" under
		// d_2.
		String/* id */[] strs = { "1","3" };
		checkTree.setCheckedNodeId(strs);
		checkTree.setCallBackJs("treeClickOk");
		checkTree.setAction(HHWebUtil.getContext() + "/demo/tree?__hh=treeSelect");
		
		ColDiv treeDiv = new ColDiv();
		treeDiv.setClazz("col-4");
		treeDiv.addClass("mt-3");
		treeDiv.addHtml(title.getHtml()+checkTree.getHtml());
		
		/*2、测试，js方法处理*/
		HLabel title2 = new HLabel("仅设置提交的方法callBackJs");
		title2.setDisplayLabel("提交到自定义js方法处理：");
		CheckTree checkTree2 = new CheckTree();
		checkTree2.add(this.geNodeList());
		checkTree2.setNodeCheckType(CheckType.NONE);
		checkTree2.setLeafCheckType(CheckType.CHECK);
		checkTree2.setCallBackJs("treeJsOk");
		
		
		ColDiv treeDiv2 = new ColDiv();
		treeDiv2.setClazz("col-4");
		treeDiv2.addClass("mt-3 ml-5");
		treeDiv2.addHtml(title2.getHtml()+checkTree2.getHtml());
		
		RowDiv rowDiv = new RowDiv();
		rowDiv.add(treeDiv);
		rowDiv.add(treeDiv2);
		
		html += rowDiv.getHtml();
		
		super.setContent(html);
	}
	
	
	
	/**
	 * Chooses the reply shape from the leafCheckType parameter, matched against the CheckType enum
	 * names. RADIO echoes leafId and leafName, CHECK echoes nodeIds and nodeNames. A blank or
	 * unknown type matches neither branch, so nothing is written. Any exception becomes an error
	 * JSON reply and is logged under the WEB module.
	 */
	public void treeSelect(){
		try{
			String leafCheckType = request.getParameter("leafCheckType");
			if(StringUtils.isNotBlank(leafCheckType) && leafCheckType.equals(CheckType.RADIO.name())){
				String leafId = request.getParameter("leafId");
				String leafName = request.getParameter("leafName");
				System.out.println("selectId="+leafId+";selectName="+leafName);
				
				HHWebUtil.writeSucJson(response, "后台返回：【"+leafId+";  "+leafName+"】");
			}
			if(StringUtils.isNotBlank(leafCheckType) && leafCheckType.equals(CheckType.CHECK.name())){
				String nodeIds = request.getParameter("nodeIds");
				String nodeNames = request.getParameter("nodeNames");
				System.out.println("selectIds="+nodeIds+";selectNames="+nodeNames);
				
				HHWebUtil.writeSucJson(response, "后台返回：【"+nodeIds+";  "+nodeNames+"】");
			}
			
			
			
		}catch(Exception e){
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
		
	}
	
	
	/**
	 * Returns a flat list in which each TreeNode(id, parentId) names its parent by id, so the tree
	 * is assembled from the ids rather than from list nesting. Department ids carry a "d_" prefix
	 * and employee leaves use bare numbers, which keeps ids distinct even where a department and a
	 * leaf share a value such as "2". Only nodes marked setLeaf(true) get the leaf check type;
	 * d_12 and d_22 have no children yet are still treated as inner nodes.
	 */
	private List<TreeNode> geNodeList(){
		
		// "__tree_node_root" is the parent id used for top-level nodes; getOracelNodes uses the
		// same value for its category nodes.
		TreeNode  treeNode0 = new TreeNode("d_0","__tree_node_root"); treeNode0.setName("示例科技");treeNode0.setValue("0");
		
		TreeNode  treeNode1 = new TreeNode("d_1","d_0"); treeNode1.setName("人事部");treeNode1.setValue("1");
		TreeNode treeNode11 = new TreeNode("d_11","d_1"); treeNode11.setName("人事部1");treeNode11.setValue("11");
		TreeNode treeNodeEmp1 = new TreeNode("1","d_11"); treeNodeEmp1.setName("张三[HH0001]");treeNodeEmp1.setValue("1"); treeNodeEmp1.setLeaf(true);
		TreeNode treeNodeEmp2 = new TreeNode("2","d_11"); treeNodeEmp2.setName("李四[HH0002]");treeNodeEmp2.setValue("2");treeNodeEmp2.setLeaf(true);
		TreeNode treeNode12 = new TreeNode("d_12","d_1"); treeNode12.setName("人事部2");treeNode12.setValue("12");
		
		TreeNode  treeNode2 = new TreeNode("d_2","d_0"); treeNode2.setName("技术部");treeNode2.setValue("2");
		TreeNode treeNodeEmp3 = new TreeNode("3","d_2"); treeNodeEmp3.setName("老五[HH0003]");treeNodeEmp3.setValue("3"); treeNodeEmp3.setLeaf(true);
		TreeNode treeNodeEmp4 = new TreeNode("4","d_2"); treeNodeEmp4.setName("小六[HH0004]");treeNodeEmp4.setValue("4");treeNodeEmp4.setLeaf(true);
		TreeNode treeNode21 = new TreeNode("d_21","d_2"); treeNode21.setName("技术部1");treeNode21.setValue("21");
		TreeNode treeNode211 = new TreeNode("d_211","d_21"); treeNode211.setName("技术部1-1");treeNode211.setValue("211");
		TreeNode treeNode212 = new TreeNode("d_212","d_21"); treeNode212.setName("技术部1-2");treeNode212.setValue("212");
		TreeNode treeNode22 = new TreeNode("d_22","d_2"); treeNode22.setName("技术部2");treeNode22.setValue("22");
		
		List<TreeNode> nodeList = new ArrayList<TreeNode>();
		nodeList.add(treeNode0);
		nodeList.add(treeNode1);
		nodeList.add(treeNode11);nodeList.add(treeNodeEmp1);nodeList.add(treeNodeEmp2);
		nodeList.add(treeNode12);
		nodeList.add(treeNode2);
		nodeList.add(treeNodeEmp3);nodeList.add(treeNodeEmp4);
		nodeList.add(treeNode21);
		nodeList.add(treeNode211);nodeList.add(treeNode212);
		nodeList.add(treeNode22);
		
		return nodeList;
	}
	
	
	
	
	
	/**
	 * Renders a prefilled connection form. Its field names dburl, user, password, schema and clazz
	 * are the parameter names that treeOracle reads.
	 */
	public void ShowOra() throws Exception {
		Map<String/* label */, String/* href */> itemsMap = new LinkedHashMap<String, String>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("oracle对象树:oracle数据库配置", itemsMap);
		String html = new HeightDiv(20).getHtml();
		html += navBar.getHtml();
		
		
		SimpleForm form = new SimpleForm();
		
		TxtInput url = new TxtInput();
		url.setName("dburl");
		url.setLabel("URL");
		url.setId("dburl");
		// ConnUtil builds the Oracle JDBC URL from a host, a port and a service name.
		url.setValue(ConnUtil.toOraUrl("192.168.2.253", 1521, "orcl"));
		
		TxtInput clazz = new TxtInput();
		clazz.setName("clazz");
		clazz.setLabel("驱动");
		// The driver class is looked up in DriverUtil's map, keyed by the name of
		// DBTypeEnum.oracle.
		clazz.setValue(DriverUtil.getDbDriverMap().get(DBTypeEnum.oracle.name()));
		
		TxtInput user = new TxtInput();
		user.setName("user");
		user.setId("user");
		user.setLabel("用户");
		user.setValue("test123");
		
		PassInput pass = new PassInput();
		pass.setName("password");
		pass.setId("password");
		pass.setValue("123456");
		pass.setLabel("密码");
		
		TxtInput schema = new TxtInput();
		schema.setName("schema");
		schema.setId("schema");
		schema.setLabel("模式");
		schema.setValue("test123");
		
		
		form.add(new FormRow(new HeightDiv(10)));
		form.add(new FormRow(url));
		form.add(new FormRow(user),new FormRow(pass));
		form.add(new FormRow(schema), new FormRow(clazz));
		
		

		FormBtn sbmtBtn = new FormBtn();
		form.add(new FormRow(sbmtBtn));
		// The form submits to treeOracle through the same __hh dispatch parameter used for the
		// tree action.
		form.setAction(HHWebUtil.getContext() + "/demo/tree?__hh=treeOracle");
		
		CardDiv cardDiv = new CardDiv();
		cardDiv.addClass(" mt-4");
		cardDiv.setHeaderHtml("<strong>oracle数据库配置</strong>");
		cardDiv.setBodyHtml(form.getHtml());
		
		
		RowDiv rowdiv = new RowDiv();
		ColDiv col = new ColDiv(null);
		col.setClazz("col-6");
		col.addHtml(cardDiv.getHtml());
		rowdiv.add(col);
		
		html += rowdiv.getHtml();
		super.setContent(html);
	}
	
	/**
	 * Reads the submitted connection values, echoes them into a hidden form, builds the object
	 * tree and renders it collapsed. If getConn throws, the exception leaves the method before any
	 * tree is built.
	 */
	public void treeOracle() throws Exception {
		Map<String/* label */, String/* href */> itemsMap = new LinkedHashMap<String, String>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		// Adds a nav link back to ShowOra so the user can go back and change the connection
		// settings.
		itemsMap.put("oracle数据库配置", HHWebUtil.getContext() + "/demo/tree?__hh=ShowOra");
		NavBar navBar = getNavBar("oracle对象树", itemsMap);
		String htmlStr = new HeightDiv(20).getHtml();
		htmlStr += navBar.getHtml();
		
		String dbUrl = super.getParam("dburl");
		String user =  super.getParam("user");
		String schema =  super.getParam("schema");
		String password =  super.getParam("password");
		String clazz = super.getParam("clazz");
		
		/*增加隐藏表单*/
		SimpleForm form = new SimpleForm();
		form.setId("url_form");
		// Hidden with display:none; "url_form" only carries the connection values for later
		// requests, including the password in clear form data.
		form.setStyle("display: none;");
		
		FormRow row1 = new FormRow();
		HiddenInput dburlInput = new HiddenInput(null);dburlInput.setName("dburl");dburlInput.setValue(dbUrl);
		HiddenInput userInput = new HiddenInput(null);userInput.setName("user");userInput.setValue(user);
		HiddenInput schemaInput = new HiddenInput(null);schemaInput.setName("schema");schemaInput.setValue(schema);
		HiddenInput passwordInput = new HiddenInput(null);passwordInput.setName("password");passwordInput.setValue(password);
		HiddenInput clazzInput = new HiddenInput(null);clazzInput.setName("clazz");clazzInput.setValue(clazz);
		row1.add(dburlInput,userInput,schemaInput,passwordInput,clazzInput);
		form.add(row1);
		htmlStr += form.getHtml();
		
		JdbcBean jdbc = new JdbcBean();
		jdbc.setClazz(clazz);jdbc.setSchema(schema);jdbc.setPassword(password);jdbc.setUser(user);jdbc.setDbUrl(dbUrl);
		
		// The connection is opened outside the try, and the finally below closes it even when
		// getOracelNodes throws.
		Connection conn = ConnUtil.getConn(jdbc);
		
		CheckTree checkTree = new CheckTree();
		// Expand level 0 renders every node collapsed.
		checkTree.setExpandLevel(0);/*0 表示默认不展开*/
		try {
			checkTree.add(this.getOracelNodes(conn, jdbc));
		} finally {
			ConnUtil.close(conn);
		}
		checkTree.setNodeCheckType(CheckType.NONE);
		checkTree.setLeafCheckType(CheckType.NONE);
		// Only inner-node clicks are wired, to the page function objOnClick.
		checkTree.setNodeOnClick("objOnClick");
		
		ColDiv treeDiv = new ColDiv();
		treeDiv.setClazz("col-4");
		treeDiv.addClass("mt-3");
		treeDiv.addHtml(checkTree.getHtml());
		
		htmlStr += treeDiv.getHtml();
		
		super.setContent(htmlStr);
		
	}
	
	
	/**
	 * Builds a flat node list in three levels: table, view and function category nodes under the
	 * root; one node per object under each category; and, for tables only, one group node per
	 * TabObjEnum value, holding that group's names. i numbers the objects and j the group nodes; k
	 * numbers the named children, which take bare numeric ids. All three are reset for each
	 * category, and j and k keep counting across tables, so ids stay unique within the table
	 * category. For example, the first table is "table_1" and its first group is "<type>_1", while
	 * the second table's groups continue from where the first table's left off.
	 */
	private List<TreeNode> getOracelNodes(Connection conn,JdbcBean jdbc) throws SQLException{
		/*0、获取所有枚举*/
		Set<Enum<?>> rootenums = new LinkedHashSet<Enum<?>>();
		rootenums.add(OraSessionEnum.table);
		rootenums.add(OraSessionEnum.view);
		rootenums.add(OraSessionEnum.function);
		
		String schema = jdbc.getSchema();
		// A schema equal to the connected user's name becomes null, so the tools below query
		// without a schema qualifier. String.equals is case-sensitive, so a name that differs only
		// in case is kept as given.
		if(conn.getMetaData().getUserName().equals(schema)) schema=null;/*同名*/
		
		SessionTool tt = new SessionTool(conn,DriverUtil.getDbType(jdbc),schema);
		List<TreeNode> nodeList = new ArrayList<TreeNode>();
		TreeNode treeNode = null;
		String cname="";
		for(Enum<?> enumType : rootenums){
			LinkedHashSet<String> objNames = new LinkedHashSet<String>();
			// Each branch sets both the names and the Chinese label for the category; every entry
			// added to rootenums matches one of the three branches.
			if(enumType == OraSessionEnum.function){
				objNames = tt.getFunNames();cname="函数";
			}else if(enumType == OraSessionEnum.view){
				objNames = tt.getViewNames();cname="视图";
			}else if(enumType == OraSessionEnum.table){
				objNames = tt.getTabNames();cname="表";
			}
			
			int i=1,j=1,k=1;
			
			// The category node id is the enum name, such as "table", and its label shows the
			// category name followed by the count of objects found.
			treeNode = new TreeNode(enumType.name(),cname+"("+objNames.size()+"个)","__tree_node_root");
			nodeList.add(treeNode);
			

			for(String objName : objNames){
				// Object nodes get ids such as "table_1" and hang under their category id, so the
				// group nodes below can point to them with enumType.name()+"_"+i.
				treeNode = new TreeNode(enumType.name()+"_"+i,objName,enumType.name());
				nodeList.add(treeNode);
				
				TableTool tableTool = null;
				if(enumType == OraSessionEnum.table){
					tableTool = new TableTool(conn,DriverUtil.getDbType(jdbc), schema, objName);
					for(Enum<?> tabObjType : TabObjEnum.values()){
						
						LinkedHashSet<String> tabObjTypeSet= new LinkedHashSet<String>();
						// This is the two-argument form (id, parentId); the label is set in the
						// branch below.
						treeNode = new TreeNode(tabObjType+"_"+j,enumType.name()+"_"+i);
						if(tabObjType == TabObjEnum.COLUMN){
							// The COLUMN branch leaves tabObjTypeSet empty, so the column group is
							// added without any child nodes.
							treeNode.setName("列集合");
						}else if(tabObjType == TabObjEnum.INDEX){
							treeNode.setName("索引集合");
							tabObjTypeSet = tableTool.getSubObjNames(TabObjEnum.INDEX);
						}else if(tabObjType == TabObjEnum.PK){
							treeNode.setName("主键约束");
							// A primary key yields at most one child, and only when its name is
							// not blank.
							if(StringUtils.isNotBlank(tableTool.getPkName())){
								tabObjTypeSet.add(tableTool.getPkName());
							}
						}else if(tabObjType == TabObjEnum.UK){
							treeNode.setName("唯一约束");
							tabObjTypeSet = tableTool.getUkNames();
						}else if(tabObjType == TabObjEnum.CK){
							treeNode.setName("检查约束");
							tabObjTypeSet = tableTool.getCkNames();
							tabObjTypeSet = tableTool.getCkNames();
						}else if(tabObjType == TabObjEnum.FK){
							treeNode.setName("外键约束");
							tabObjTypeSet= tableTool.getFkNames();
						}
						nodeList.add(treeNode);
						
						for(String obj :tabObjTypeSet){
							// The three-argument form is (id, name, parentId); child ids are bare
							// counters such as "1" or "2", under parent ids such as "INDEX_3".
							treeNode = new TreeNode(String.valueOf(k),obj,tabObjType+"_"+j);
							nodeList.add(treeNode);
							k++;
						}
						
						j++;
						
					}
					
				}
				
				i++;
			}
			
		}
		
		return nodeList;
		
	}
	
	/**
	 * Rebuilds the connection from the same parameters that url_form carries and replies with the
	 * table's create statement followed by its comment, as one success JSON string. Errors become
	 * an error JSON reply. The finally closes the connection whether or not an exception occurred;
	 * a failure while closing is only printed.
	 */
	public void showTableSql() {
		Connection conn = null;
		try {
			String dbUrl = super.getParam("dburl");
			String user =  super.getParam("user");
			String schema =  super.getParam("schema");
			String password =  super.getParam("password");
			String clazz = super.getParam("clazz");
			JdbcBean jdbc = new JdbcBean();
			jdbc.setClazz(clazz);
			jdbc.setSchema(schema);
			jdbc.setPassword(password);
			jdbc.setUser(user);
			jdbc.setDbUrl(dbUrl);
			
			conn = ConnUtil.getConn(jdbc);
			DBTypeEnum dbTypeEnum = DriverUtil.getDbType(jdbc);
			// The schema is cleared only for Oracle, and only when it equals the connected user's
			// name; other database types keep the schema as given.
			if(dbTypeEnum == DBTypeEnum.oracle){
				if(conn.getMetaData().getUserName().equals(schema))
					schema=null;/*同名*/
			}

			String tableName = request.getParameter("tableName");
			
			TableTool tt = new TableTool(conn, dbTypeEnum,schema,tableName);
			
			StringBuffer sql = new StringBuffer();
			sql.append("建表语句：\n");
			sql.append(tt.getCreateSql());
			sql.append("\n");
			sql.append("表注释:\n");
			sql.append(tt.getComment());
			sql.append("\n");
			
			HHWebUtil.writeSucJson(response, sql.toString());
			
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}finally{
			try {
				ConnUtil.close(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Replies with the names and DDL for one kind of table sub-object, chosen by the objType
	 * parameter matched against the TabObjEnum names. A missing objType makes enumKey.equals
	 * throw, and the catch turns that into an error JSON reply. An unmatched value leaves the
	 * buffer empty and sends an empty success reply.
	 */
	public void showTabChildInfo(){
		Connection conn = null;
		try{
			String dbUrl = super.getParam("dburl");
			String user =  super.getParam("user");
			String schema =  super.getParam("schema");
			String password =  super.getParam("password");
			String clazz = super.getParam("clazz");
			JdbcBean jdbc = new JdbcBean();
			jdbc.setClazz(clazz);
			jdbc.setSchema(schema);
			jdbc.setPassword(password);
			jdbc.setUser(user);
			jdbc.setDbUrl(dbUrl);
			
			conn = ConnUtil.getConn(jdbc);
			DBTypeEnum dbTypeEnum = DriverUtil.getDbType(jdbc);
			if(dbTypeEnum == DBTypeEnum.oracle){
				if(conn.getMetaData().getUserName().equals(schema))
					schema=null;/*同名*/
			}
			//测试获取枚举值
			String enumKey = request.getParameter("objType");
			String tableName = request.getParameter("tableName");
			TableTool tableTool = new TableTool(conn, dbTypeEnum, schema, tableName);
			
			StringBuffer sql = new StringBuffer();
			// The PK branch has no emptiness check: it appends the name, the separator line and
			// PKTool's alter script without testing the name.
			if(enumKey.equals(TabObjEnum.PK.name())){
				sql.append(tableTool.getPkName()).append("\n");
				sql.append("----------------").append("创建脚本如下").append("---------------").append("\n");
				PKTool pkTool = new PKTool(conn, dbTypeEnum, schema, tableName);
				sql.append(pkTool.getAlterSql()).append("\n");
			}
			if(enumKey.equals(TabObjEnum.CK.name())){
				// Each collection branch writes the names as a comma-joined line, and adds the
				// separator and scripts only when the set is not empty. The LinkedHashSet is
				// copied into an ArrayList in its original order for the tool constructors.
				LinkedHashSet<String> set = tableTool.getCkNames();
				sql.append(StringUtils.join(set, ",")).append("\n");
				if(set.size() != 0){
					sql.append("----------------").append("创建脚本如下").append("---------------").append("\n");
					CKTool ckTool = new CKTool(conn, dbTypeEnum, schema, tableName,new ArrayList<String>(set));
					sql.append(StringUtils.join(ckTool.getAlterSqls(),"\n")).append("\n");
				}
			}
			if(enumKey.equals(TabObjEnum.UK.name())){
				LinkedHashSet<String> set = tableTool.getUkNames();
				sql.append(StringUtils.join(set, ",")).append("\n");
				if(set.size() != 0){
					sql.append("----------------").append("创建脚本如下").append("---------------").append("\n");
					UKTool ukTool = new UKTool(conn, dbTypeEnum, schema, tableName,new ArrayList<String>(set));
					sql.append(StringUtils.join(ukTool.getAlterSqls(),"\n")).append("\n");
				}
			}
			if(enumKey.equals(TabObjEnum.FK.name())){
				LinkedHashSet<String> set = tableTool.getFkNames();
				sql.append(StringUtils.join(set, ",")).append("\n");
				if(set.size() != 0){
					sql.append("----------------").append("创建脚本如下").append("---------------").append("\n");
					FKTool fkTool = new FKTool(conn, dbTypeEnum, schema, tableName,new ArrayList<String>(set));
					sql.append(StringUtils.join(fkTool.getAlterSqls(),"\n")).append("\n");
				}
			}
			if(enumKey.equals(TabObjEnum.INDEX.name())){
				LinkedHashSet<String> set = tableTool.getSubObjNames(TabObjEnum.INDEX);
				sql.append(StringUtils.join(set, ",")).append("\n");
				if(set.size() != 0){
					sql.append("----------------").append("创建脚本如下").append("---------------").append("\n");
					IndexTool indexTool = new IndexTool(conn, dbTypeEnum, schema, tableName,new ArrayList<String>(set));
					// Indexes use create statements rather than alter statements; the statements
					// are joined one per line.
					sql.append(StringUtils.join(indexTool.getCreateSqls(),"\n")).append("\n");
				}
			}
			// Columns have no separator line, and their definitions are joined with commas onto a
			// single line.
			if(enumKey.equals(TabObjEnum.COLUMN.name())){
				LinkedHashSet<String> set = tableTool.getSubObjNames(TabObjEnum.COLUMN);
				sql.append(StringUtils.join(set, ",")).append("\n");
				if(set.size() != 0){
					ColumTool columTool = new ColumTool(conn, dbTypeEnum, schema, tableName,new ArrayList<String>(set));
					sql.append(StringUtils.join(columTool.getDefines(),",")).append("\n");
				}
			}
			
			HHWebUtil.writeSucJson(response, sql.toString());
			
		}catch(Exception e){
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}finally{
			try {
				ConnUtil.close(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}

}
