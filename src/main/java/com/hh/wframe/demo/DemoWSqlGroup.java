/*
 * Renders demo pages that collect JDBC connection settings for several database kinds, then open
 * browser SQL windows over them with optional data-masking limits. Each Show page builds a form
 * whose fields dburl, user, password, schema and clazz post to SetupJdbc, or to SetupMultiWinJdbc
 * for the multi-window page. Those handlers copy the fields into a JdbcBean and open windows
 * through WebSqlMgr under the current HTTP session id. SetupJdbc also renders a masking form that
 * posts to setupMask, which installs a LimitBean on that window. Its cancel button calls
 * cancleMask, which clears the limit. The window id is the only state carried between these
 * requests, in a hidden field or a query parameter.
 */
package com.hh.wframe.demo;

import com.hh.frame.common.base.BuzType;
import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.sqlwin.AbsSqlWin;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.frame.sqlwin.sqllog.SqlLogFactry;
import com.hh.frame.sqlwin.sqllog.SqlLogTools;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.button.AjaxBtn;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.form.CheckInput;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.PassInput;
import com.hh.wframe.view.form.SelectBox;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.nav.NavBar;
import com.hh.wframe.wlib.LibType;
import com.hh.wsql.WebSqlMgr;
import com.hh.wsql.WsqlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The action URLs built in this class name its methods in the __hh query parameter, so renaming a
 * method means changing every URL string that points at it.
 */
public class DemoWSqlGroup extends DemoBaseGroup {

    /**
     * Builds the connection form prefilled for a local hhdb server. ShowOra, ShowSqlServer and
     * ShowMysql follow the same steps and differ only in the nav title, URL, driver, user and
     * schema defaults.
     */
    public void ShowHHdb() throws Exception {
        // LinkedHashMap keeps insertion order, so nav items render in the order they are put.
        Map<String, String> itemsMap = new LinkedHashMap<>();
        itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
        NavBar navBar = getNavBar("hhdb-wsql:数据库配置", itemsMap);
        // A 20-unit spacer goes above the nav bar; the card body adds a 10-unit spacer of its own
        // further down.
        String html = new HeightDiv(20).getHtml() + navBar.getHtml();
        SimpleForm form = new SimpleForm();

        TxtInput url = new TxtInput();
        url.setName("dburl");
        url.setLabel("URL");
        url.setId("dburl");
        // ConnUtil builds the JDBC URL from host, port and database; the trailing null is passed
        // straight through to it.
        url.setValue(ConnUtil.toHHdbUrl("localhost", 1432, "hhdb", null));

        TxtInput clazz = new TxtInput();
        clazz.setName("clazz");
        clazz.setLabel("驱动");
        // The driver class comes from DriverUtil's map keyed by the enum name. SetupJdbc later
        // compares the posted clazz against this same map to decide which nav entry to show.
        clazz.setValue(DriverUtil.getDbDriverMap().get(DBTypeEnum.hhdb.name()));

        TxtInput user = new TxtInput();
        user.setName("user");
        user.setId("user");
        user.setLabel("用户");
        user.setValue("dba");

        PassInput pass = new PassInput();
        pass.setName("password");
        pass.setId("password");
        pass.setValue("CHANGE_ME");
        pass.setLabel("密码");

        TxtInput schema = new TxtInput();
        schema.setName("schema");
        schema.setId("schema");
        schema.setLabel("模式");
        schema.setValue("public");

        form.add(new FormRow(new HeightDiv(10)));
        form.add(new FormRow(url));
        // Passing two rows in one add call places user and password side by side; schema and
        // driver are paired the same way below.
        form.add(new FormRow(user), new FormRow(pass));
        form.add(new FormRow(schema), new FormRow(clazz));
        form.add(new FormRow(new FormBtn()));
        // The field names set above must match the getParam names read in SetupJdbc, or the
        // handler will not see these values.
        form.setAction(HHWebUtil.getContext() + "/demo/wsql?__hh=SetupJdbc");

        CardDiv cardDiv = new CardDiv();
        cardDiv.addClass(" mt-4");
        cardDiv.setHeaderHtml("<strong>hhdb数据库配置</strong>");
        cardDiv.setBodyHtml(form.getHtml());
        RowDiv rowdiv = new RowDiv();
        // The column is created without a class and then given col-6, so the card takes half of
        // the row's width.
        ColDiv col = new ColDiv(null);
        col.setClazz("col-6");
        col.addHtml(cardDiv.getHtml());
        rowdiv.add(col);
        html += rowdiv.getHtml();
        super.setContent(html);
    }

    /**
     * Same form as ShowHHdb, prefilled with Oracle defaults, where the schema default matches the
     * user name.
     */
    public void ShowOra() throws Exception {
        Map<String, String> itemsMap = new LinkedHashMap<>();
        itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
        NavBar navBar = getNavBar("oracle-wsql:数据库配置", itemsMap);
        String html = new HeightDiv(20).getHtml() + navBar.getHtml();
        SimpleForm form = new SimpleForm();

        TxtInput url = new TxtInput();
        url.setName("dburl");
        url.setLabel("URL");
        url.setId("dburl");
        url.setValue(ConnUtil.toOraUrl("192.168.2.4", 1521, "lhx11g"));

        TxtInput clazz = new TxtInput();
        clazz.setName("clazz");
        clazz.setLabel("驱动");
        clazz.setValue(DriverUtil.getDbDriverMap().get(DBTypeEnum.oracle.name()));

        TxtInput user = new TxtInput();
        user.setName("user");
        user.setId("user");
        user.setLabel("用户");
        user.setValue("demouser");

        PassInput pass = new PassInput();
        pass.setName("password");
        pass.setId("password");
        pass.setValue("CHANGE_ME");
        pass.setLabel("密码");

        TxtInput schema = new TxtInput();
        schema.setName("schema");
        schema.setId("schema");
        schema.setLabel("模式");
        schema.setValue("demouser");

        form.add(new FormRow(new HeightDiv(10)));
        form.add(new FormRow(url));
        form.add(new FormRow(user), new FormRow(pass));
        form.add(new FormRow(schema), new FormRow(clazz));
        form.add(new FormRow(new FormBtn()));
        form.setAction(HHWebUtil.getContext() + "/demo/wsql?__hh=SetupJdbc");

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
     * Same form as ShowHDdb with SQL Server defaults; dbo is given as the default schema.
     */
    public void ShowSqlServer() throws Exception {
        Map<String, String> itemsMap = new LinkedHashMap<>();
        itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
        NavBar navBar = getNavBar("sqlserver-wsql:数据库配置", itemsMap);
        String html = new HeightDiv(20).getHtml() + navBar.getHtml();
        SimpleForm form = new SimpleForm();

        TxtInput url = new TxtInput();
        url.setName("dburl");
        url.setLabel("URL");
        url.setId("dburl");
        url.setValue(ConnUtil.toSqlserverUrl("192.168.2.189", 1433, "master"));

        TxtInput clazz = new TxtInput();
        clazz.setName("clazz");
        clazz.setLabel("驱动");
        clazz.setValue(DriverUtil.getDbDriverMap().get(DBTypeEnum.sqlserver.name()));

        TxtInput user = new TxtInput();
        user.setName("user");
        user.setId("user");
        user.setLabel("用户");
        user.setValue("sa");

        PassInput pass = new PassInput();
        pass.setName("password");
        pass.setId("password");
        pass.setValue("CHANGE_ME");
        pass.setLabel("密码");

        TxtInput schema = new TxtInput();
        schema.setName("schema");
        schema.setId("schema");
        schema.setLabel("模式");
        schema.setValue("dbo");

        form.add(new FormRow(new HeightDiv(10)));
        form.add(new FormRow(url));
        form.add(new FormRow(user), new FormRow(pass));
        form.add(new FormRow(schema), new FormRow(clazz));
        form.add(new FormRow(new FormBtn()));
        form.setAction(HHWebUtil.getContext() + "/demo/wsql?__hh=SetupJdbc");

        CardDiv cardDiv = new CardDiv();
        cardDiv.addClass(" mt-4");
        cardDiv.setHeaderHtml("<strong>sqlserver数据库配置</strong>");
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
     * Same form as ShowHHdb with MySQL defaults; test is used as both database and schema.
     */
    public void ShowMysql() throws Exception {
        Map<String, String> itemsMap = new LinkedHashMap<>();
        itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
        NavBar navBar = getNavBar("mysql-wsql:数据库配置", itemsMap);
        String html = new HeightDiv(20).getHtml() + navBar.getHtml();
        SimpleForm form = new SimpleForm();

        TxtInput url = new TxtInput();
        url.setName("dburl");
        url.setLabel("URL");
        url.setId("dburl");
        url.setValue(ConnUtil.toMysqlUrl("192.168.2.189", 3306, "test", null));

        TxtInput clazz = new TxtInput();
        clazz.setName("clazz");
        clazz.setLabel("驱动");
        clazz.setValue(DriverUtil.getDbDriverMap().get(DBTypeEnum.mysql.name()));

        TxtInput user = new TxtInput();
        user.setName("user");
        user.setId("user");
        user.setLabel("用户");
        user.setValue("root");

        PassInput pass = new PassInput();
        pass.setName("password");
        pass.setId("password");
        pass.setValue("CHANGE_ME");
        pass.setLabel("密码");

        TxtInput schema = new TxtInput();
        schema.setName("schema");
        schema.setId("schema");
        schema.setLabel("模式");
        schema.setValue("test");

        form.add(new FormRow(new HeightDiv(10)));
        form.add(new FormRow(url));
        form.add(new FormRow(user), new FormRow(pass));
        form.add(new FormRow(schema), new FormRow(clazz));
        form.add(new FormRow(new FormBtn()));
        form.setAction(HHWebUtil.getContext() + "/demo/wsql?__hh=SetupJdbc");

        CardDiv cardDiv = new CardDiv();
        cardDiv.addClass(" mt-4");
        cardDiv.setHeaderHtml("<strong>mysql数据库配置</strong>");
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
     * Opens one SQL window for the posted connection settings and renders it beneath a form that
     * sets masking and restriction rules for that window.
     */
    public void SetupJdbc() throws Exception {
        String dbUrl = this.getParam("dburl");
        String user = this.getParam("user");
        String schema = this.getParam("schema");
        String password = this.getParam("password");
        String clazz = this.getParam("clazz");
        Map<String, String> itemsMap = new LinkedHashMap<>();
        String activeName = "";
        itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
        // The nav entry that links back to the right config page is picked by matching the posted
        // driver class against the four known drivers. If none of them matches, activeName stays
        // empty and only the demo entry is shown.
        if (clazz.equals(DriverUtil.getDbDriverMap().get(DBTypeEnum.hhdb.name()))) {
            itemsMap.put("hhdb-wsql:数据库配置",
                    HHWebUtil.getContext() + "/demo/wsql?__hh=ShowHHdb");
            activeName = "hhdb-wsql";
        } else if (clazz.equals(DriverUtil.getDbDriverMap().get(DBTypeEnum.oracle.name()))) {
            itemsMap.put("oracle-wsql:数据库配置",
                    HHWebUtil.getContext() + "/demo/wsql?__hh=ShowOra");
            activeName = "oracle-wsql";
        } else if (clazz.equals(DriverUtil.getDbDriverMap().get(DBTypeEnum.mysql.name()))) {
            itemsMap.put("mysql-wsql:数据库配置",
                    HHWebUtil.getContext() + "/demo/wsql?__hh=ShowMysql");
            activeName = "mysql-wsql";
        } else if (clazz.equals(DriverUtil.getDbDriverMap().get(DBTypeEnum.sqlserver.name()))) {
            itemsMap.put("sqlserver-wsql:数据库配置",
                    HHWebUtil.getContext() + "/demo/wsql?__hh=ShowSqlServer");
            activeName = "sqlserver-wsql";
        }
        NavBar navBar = getNavBar(activeName, itemsMap);
        String htmlStr = new HeightDiv(20).getHtml()
                + navBar.getHtml();

        // Every posted field goes into the bean unchanged; no connection is tested here, so bad
        // settings surface only when the window is used.
        JdbcBean jdbc = new JdbcBean();
        jdbc.setClazz(clazz);
        jdbc.setSchema(schema);
        jdbc.setPassword(password);
        jdbc.setUser(user);
        jdbc.setDbUrl(dbUrl);

        Html html = new Html(ReqUtil.getId() + "");
        // The pop box must be enabled because both buttons of the masking form report their JSON
        // result through PopBox.FUN_POP.
        html.setHasPopBox(true);
        html.addLib(LibType.hh, LibType.jquery_form);
        // The window is registered under the current HTTP session id. The returned winId is the
        // key every later call (setupMask, cancleMask, the view) uses to find it.
        String winId = WebSqlMgr.openWin(jdbc, request.getSession().getId());
        WsqlView wsqlView = new WsqlView(winId);
        SessionUser usr = SessionUtil.getUser(request);
        // This strips each run of characters other than ASCII letters, digits, the CJK range and a
        // few punctuation marks. For example, jdbc:oracle:thin:@localhost:1521:orcl becomes
        // jdbcoraclethinlocalhost1521orcl, which is then used as the SQL log id.
        String id = dbUrl.replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5.，,。？“”]+", "");
        SqlLogTools sqllogtools = SqlLogFactry.getSqlLogTools(id,
                usr == null ? "" : usr.getName());
        WebSqlMgr.setSqllogtools(winId, sqllogtools);

        wsqlView.setShowMask(true);
        wsqlView.setFormat(true);
        // The view's dependent libraries, CSS and JS are added to the page so the window markup
        // added later has its client code.
        html.addLib(wsqlView.getDepLib());
        html.addExtCss(wsqlView.getCssPath());
        html.addExtJs(wsqlView.getJsPath());

        SimpleForm form = new SimpleForm();
        HiddenInput twinId = new HiddenInput();
        twinId.setName("winId");
        // This hidden field carries the window id, so setupMask knows which window to restrict.
        twinId.setValue(winId);

        TxtInput tabName = new TxtInput();
        tabName.setLabel("表格名称");
        tabName.setName("tabName");

        TxtInput colName = new TxtInput();
        colName.setLabel("列名称");
        colName.setName("colName");

        SelectBox select = new SelectBox();
        select.setName("maskPlugin");
        select.setLabel("脱敏插件");
        // Option values are BuzType constant names, because setupMask turns the posted value back
        // into a BuzType with valueOf.
        select.add(BuzType.name.name(), "姓名脱敏");
        select.add(BuzType.address.name(), "地址脱敏");
        select.add(BuzType.email.name(), "邮件脱敏");
        select.add(BuzType.company.name(), "公司脱敏");
        select.add(BuzType.credit_card.name(), "信用卡脱敏");
        select.add(BuzType.general_id.name(), "通用证件脱敏");
        select.add(BuzType.general_str.name(), "通用字符脱敏");
        select.add(BuzType.tel.name(), "通用电话脱敏");
        select.add(BuzType.xmask.name(), "屏蔽码脱敏");
        select.add(BuzType.license_plates.name(), "车牌号脱敏");

        TxtInput maskParam = new TxtInput();
        // The masking parameter is optional; setupMask stores whatever string arrives, including
        // null or empty.
        maskParam.setRequired(false);
        maskParam.setLabel("脱敏参数");
        maskParam.setName("maskParam");

        FormRow inputRow = new FormRow();
        inputRow.add(tabName, colName, select, maskParam);

        FormRow checkRow = new FormRow();
        CheckInput forbidExp = new CheckInput();
        forbidExp.setLabel("禁止导出");
        forbidExp.setName("forbidExp");
        forbidExp.setRequired(false);

        CheckInput forbidCondition = new CheckInput();
        forbidCondition.setLabel("禁止条件包含敏感字段");
        forbidCondition.setName("forbidCondition");
        forbidCondition.setRequired(false);

        CheckInput forbidOther = new CheckInput();
        forbidOther.setLabel("禁止非查询");
        forbidOther.setName("forbidOther");
        // Select-only restriction starts checked; unchecking it is the only path on which
        // setupMask calls setSelectOnly(false).
        forbidOther.setChecked(true);
        forbidOther.setRequired(false);

        checkRow.add(forbidExp, forbidCondition, forbidOther);

        FormRow btnRow = new FormRow();
        FormBtn ok = new FormBtn();
        ok.setFormId(form.getId());
        // The submit result is shown through the pop box function instead of navigating away.
        ok.setCallBackJs(PopBox.FUN_POP);

        AjaxBtn cancle = new AjaxBtn();
        cancle.setValue("取消");
        // The cancel request passes winId in the query string because it is an AJAX call, not a
        // form submit, so the hidden field is not sent.
        cancle.setUrl("?__hh=cancleMask&winId=" + winId);
        cancle.addJsFun(PopBox.FUN_POP, "json");

        btnRow.add(ok, cancle);

        form.add(twinId.getHtml());
        form.add(inputRow, checkRow, btnRow);
        // The schema travels in the action URL rather than as a form field, and setupMask reads it
        // back with request.getParameter.
        form.setAction("?__hh=setupMask&schema=" + schema);

        ColDiv colDiv = new ColDiv(null);
        colDiv.addHtml(form.getHtml());
        RowDiv row1 = new RowDiv();
        row1.add(colDiv);

        ContainerDiv con = new ContainerDiv();
        con.addClass("mt-2");
        con.addHtml(row1.getHtml());
        // The masking form row comes before the SQL window inside the same container, so the
        // controls sit above the window.
        con.addHtml(wsqlView.getHtml());
        html.addBodyHtml(con.getHtml());
        htmlStr += html.getHtml();
        List<LibType> lt = new ArrayList<>();
        lt.add(LibType.bootstarp_table);

        super.setContent(htmlStr, null);
    }

    /**
     * Replaces the restrictions on one SQL window with a LimitBean built from a single table and
     * column masking rule. The outcome is written as success or error JSON instead of throwing.
     */
    public void setupMask() {
        try {
            String tabName = this.getParam("tabName");
            String colName = this.getParam("colName");
            String maskPlugin = this.getParam("maskPlugin");
            String maskParam = request.getParameter("maskParam");
            String schema = request.getParameter("schema");
            System.out.println(schema);
            System.out.println(request.getParameter("forbidExp"));
            System.out.println(request.getParameter("forbidCondition"));
            String winId = this.getParam("winId");
            // A rule is a two-slot array: the masking type in slot 0 and the raw parameter string
            // in slot 1. BuzType.valueOf throws IllegalArgumentException for an unknown name,
            // which the catch below reports as error JSON.
            Object rule[] = new Object[2];
            rule[0] = BuzType.valueOf(maskPlugin);
            rule[1] = maskParam;
            LimitBean limit = new LimitBean(new String[]{schema});
            // The nesting is schema, then table, then column, then rule. Schema and column keys
            // are upper-cased but the table name is kept as typed. For example, schema public,
            // table emp and column name give {PUBLIC: {emp: {NAME: [name, param]}}}.
            Map<String, Map<String, Map<String, Object[]>>> schemaMaskSet = new HashMap<>();
            Map<String, Map<String, Object[]>> tabMaskSet = new HashMap<>();
            Map<String, Object[]> personMask = new HashMap<>();
            personMask.put(colName.toUpperCase(), rule);
            tabMaskSet.put(tabName, personMask);
            schemaMaskSet.put(schema.toUpperCase(), tabMaskSet);
            limit.setSchemaTableColMaskSet(schemaMaskSet);
            // The default schema is set from the value as posted, not upper-cased, even though the
            // map key above is upper-cased.
            limit.setDefaultSchema(schema);
            // An HTML checkbox sends its parameter only when checked, so a non-null value here
            // means the box was ticked.
            if (request.getParameter("forbidExp") != null) {
                limit.setForbidExp(true);
            }
            if (request.getParameter("forbidCondition") != null) {
                limit.setForbidCondition(true);
            }
            // The check is inverted here: an unchecked forbidOther turns select-only off, while a
            // checked box leaves whatever value the LimitBean already has.
            if (request.getParameter("forbidOther") == null) {
                limit.setSelectOnly(false);
            }
            // The limit is built from scratch on each submit, so any rule set earlier for this
            // window is not merged into it.
            WebSqlMgr.setupLimitBean(winId, limit);
            HHWebUtil.writeSucJson(response, "设置成功");
        } catch (Exception e) {
            HHWebUtil.writeErrorJson(response, e.getMessage());
        }
    }

    /**
     * Clears all restrictions from the window named by winId by setting its limit to null. Any
     * exception on the way, for example from a bad winId, is returned as error JSON.
     */
    public void cancleMask() {
        try {
            String winId = this.getParam("winId");
            AbsSqlWin sqlWin = WebSqlMgr.getWin(winId);
            sqlWin.setLimit(null);
            HHWebUtil.writeSucJson(response, "取消成功");
        } catch (Exception e) {
            HHWebUtil.writeErrorJson(response, e.getMessage());
        }
    }

    /**
     * Builds an Oracle connection form with an extra window-count field that posts to
     * SetupMultiWinJdbc.
     */
    public void ShowMultiWin() throws Exception {
        Map<String, String> itemsMap = new LinkedHashMap<>();
        itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
        NavBar navBar = getNavBar("multi-wsql:数据库配置", itemsMap);
        String html = new HeightDiv(20).getHtml() + navBar.getHtml();
        SimpleForm form = new SimpleForm();

        TxtInput url = new TxtInput();
        url.setName("dburl");
        url.setLabel("URL");
        url.setId("dburl");
        url.setValue(ConnUtil.toOraUrl("192.168.2.253", 1521, "orcl"));

        TxtInput clazz = new TxtInput();
        clazz.setName("clazz");
        clazz.setLabel("驱动");
        clazz.setValue(DriverUtil.getDbDriverMap().get(DBTypeEnum.oracle.name()));

        TxtInput user = new TxtInput();
        user.setName("user");
        user.setId("user");
        user.setLabel("用户");
        user.setValue("test");

        PassInput pass = new PassInput();
        pass.setName("password");
        pass.setId("password");
        pass.setValue("CHANGE_ME");
        pass.setLabel("密码");

        TxtInput schema = new TxtInput();
        schema.setName("schema");
        schema.setId("schema");
        schema.setLabel("模式");
        schema.setValue("test");

        // window count field only accepts digits without leading zeros
        TxtInput count = new TxtInput();
        count.setName("count");
        count.setId("count");
        count.setLabel("窗口个数");
        // Two windows by default fill one row, since each window is rendered at col-6 width.
        count.setValue("2");
        count.addProp("onkeyup", "value=value.replace(/^(0+)|[^\\d]+/g,'')");

        form.add(new FormRow(new HeightDiv(10)));
        form.add(new FormRow(url));
        form.add(new FormRow(user), new FormRow(pass));
        form.add(new FormRow(schema), new FormRow(clazz));
        form.add(new FormRow(count));
        form.add(new FormRow(new FormBtn()));
        form.setAction(HHWebUtil.getContext() + "/demo/wsql?__hh=SetupMultiWinJdbc");

        CardDiv cardDiv = new CardDiv();
        cardDiv.addClass(" mt-4");
        cardDiv.setHeaderHtml("<strong>同一个数据源，打开多个窗口</strong>");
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
     * Opens count independent SQL windows on the same connection settings and lays them side by
     * side, two per row.
     */
    public void SetupMultiWinJdbc() throws Exception {
        String dbUrl = this.getParam("dburl");
        String user = this.getParam("user");
        String schema = this.getParam("schema");
        String password = this.getParam("password");
        String clazz = this.getParam("clazz");
        String countStr = this.getParam("count");
        // parseInt throws NumberFormatException for an empty value. The client-side filter turns
        // an input of 0 into an empty string, so that input fails here, while a value of 0
        // arriving by another route simply renders no windows.
        int count = Integer.parseInt(countStr);
        // One bean is built and handed to every openWin call in the loop below.
        JdbcBean srcBean = new JdbcBean();
        srcBean.setClazz(clazz);
        srcBean.setSchema(schema);
        srcBean.setPassword(password);
        srcBean.setUser(user);
        srcBean.setDbUrl(dbUrl);

        Map<String, String> itemsMap = new LinkedHashMap<>();
        itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
        itemsMap.put("multi-wsql:数据库配置", HHWebUtil.getContext() + "/demo/wsql?__hh=ShowMultiWin");
        NavBar navBar = getNavBar("multi-wsql", itemsMap);
        String htmlStr = new HeightDiv(20).getHtml()
                + navBar.getHtml();
        Html html = new Html(ReqUtil.getId() + "");
        html.setHasPopBox(true);
        html.setTitle("对比查询");
        html.addLib(LibType.bootstarp_table);
        html.addLib(LibType.hh);
        html.addLib(LibType.jquery_form);

        ContainerDiv con = new ContainerDiv();
        // The outer container's default class is cleared so the floating col-6 children are not
        // limited by it.
        con.setClazz("");
        for (int i = 0; i < count; i++) {
            // Each iteration gets its own winId under the same session. Unlike SetupJdbc, no SQL
            // log tools or masking limits are attached to these windows.
            String winIdSrc = WebSqlMgr.openWin(srcBean, request.getSession().getId());
            WsqlView wsqlViewSrc = new WsqlView(winIdSrc);
            wsqlViewSrc.setFormat(true);
            html.addLib(wsqlViewSrc.getDepLib());
            html.addExtCss(wsqlViewSrc.getCssPath());
            html.addExtJs(wsqlViewSrc.getJsPath());
            ContainerDiv srcLeftCon = new ContainerDiv();
            // Floating each half-width container to the left makes consecutive windows wrap two to
            // a row, so 3 windows give two rows with one window in the second.
            srcLeftCon.setStyle("padding:5px; float:left");
            srcLeftCon.setClazz("col-6");
            srcLeftCon.addHtml(wsqlViewSrc.getHtml());
            con.addHtml(srcLeftCon.getHtml());
        }
        html.addBodyHtml(con.getHtml());
        super.setContent(htmlStr + html.getHtml());
    }
}
