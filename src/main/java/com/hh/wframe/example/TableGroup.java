/*
 * Serves a demo table page backed by an in-memory list of rows. tableView renders the page through
 * the inherited builder, and tabJsonData returns every row as JSON. showAddOrUpdate returns an
 * HTML form that is prefilled when a known id is given, addOrUpdate saves a submitted row, and del
 * removes rows by comma-separated ids. All handlers read and write the one static DATA list, so a
 * change made by one request is seen by every later request. Each row is a four-entry list holding
 * id, name, age and an operate slot.
 */
package com.hh.wframe.example;

import com.hh.frame.common.util.LM;
import com.hh.wframe.example.builder.TableBuilder;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.NumberInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * @Package: com.hh.wframe.example
 * @Description: table 组件的使用
 */
public class TableGroup extends TableBuilder {
    /**
     * Shared by all requests. CopyOnWriteArrayList lets the del loop walk a snapshot while other
     * requests add or remove rows, and it also allows the index-based get and remove in
     * addOrUpdate.
     */
    private static final List<List<String>> DATA = new CopyOnWriteArrayList<>();

    static {
        // Seeds 20 rows with ids 1 to 20 and names name_1 to name_20; nextInt(100) gives each row
        // an age from 0 to 99.
        for (int i = 1; i < 21; i++) {
            List<String> row = generateRow(String.valueOf(i), "name_" + i, String.valueOf(new Random().nextInt(100)));
            DATA.add(row);
        }
    }

    public void tableView() throws Exception {
        super.buildHtml();
    }

    /**
     * table加载的数据,以json形式返回
     */
    public void tabJsonData() {
        try {
            // The field names are listed in the same order as the entries that generateRow puts in
            // each row; the operate entry is always null.
            List<String> fieldList = new ArrayList<>(Arrays.asList("id", "name", "age", "operate"));
            HHWebUtil.writeText(response, JsonUtil.data2Json(fieldList, DATA));
        } catch (Exception e) {
            HHWebUtil.writeErrorJson(response, "查询出错:" + e);
            e.printStackTrace();
        }
    }

    public void showAddOrUpdate() {
        try {
            String id = request.getParameter("id");
            // A missing id becomes empty, so the hidden input carries an empty value and the form
            // is shown as an add with blank fields.
            if (id == null) {
                id = "";
            }
            HiddenInput idInput = new HiddenInput();
            idInput.setValue(id);
            idInput.setName("id");
            FormRow idRow = new FormRow();
            idRow.add(idInput);

            TxtInput nameInput = new TxtInput();
            nameInput.setName("name");
            nameInput.setLabel("用户名");
            nameInput.setRequired(true);
            FormRow nameRow = new FormRow();
            nameRow.add(nameInput);

            NumberInput ageInput = new NumberInput();
            ageInput.setMax(100);
            ageInput.setName("age");
            ageInput.setLabel("年龄");
            ageInput.setRequired(true);
            FormRow ageRow = new FormRow();
            ageRow.add(ageInput);
            // 修改 : 填充数据
            if (StringUtils.isNotBlank(id)) {
                // Linear scan on entry 0 of each row; the first match fills name and age, and an
                // unknown id leaves both fields empty.
                for (List<String> row : DATA) {
                    if (id.equals(row.get(0))) {
                        nameInput.setValue(row.get(1));
                        ageInput.setValue(row.get(2));
                        break;
                    }
                }
            }
            SimpleForm form = new SimpleForm();
            form.setAction(HHWebUtil.getContext() + "/example/table?__hh=addOrUpdate");
            // 保存按钮
            FormBtn commitBtn = new FormBtn();
            commitBtn.setValue("保存");
            // save__ is the callback function registered by the builder's ADD and UPDATE handling.
            commitBtn.setCallBackJs("save__");
            commitBtn.setFormId(form.getId());
            FormRow btnRow = new FormRow();
            btnRow.add(commitBtn);
            form.add(idRow, nameRow, ageRow, btnRow);

            HHWebUtil.writeText(response, form.getHtml());
        } catch (Exception e) {
            e.printStackTrace();
            HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦：" + e.getMessage() + "</p>");
        }
    }


    public void addOrUpdate() {
        String id = request.getParameter("id");
        String name = request.getParameter("name");
        String age = request.getParameter("age");
        try {
            // With a non-blank id the matching row is removed at its index and a fresh row is
            // appended, so an edited row moves to the end of the list. If no row has that id,
            // nothing changes but success is still written.
            if (!StringUtils.isBlank(id)) {
                for (int i = 0; i < DATA.size(); i++) {
                    List<String> row = DATA.get(i);
                    if (id.equals(row.get(0))) {
                        DATA.remove(i);
                        DATA.add(generateRow(id, name, age));
                        break;
                    }
                }
            } else {
                // A new row's id is the current time in milliseconds, which stays distinct from
                // the seeded ids 1 to 20.
                List<String> row = generateRow(String.valueOf(System.currentTimeMillis()), name, age);
                DATA.add(row);
            }
            HHWebUtil.writeSucJson(response, "操作成功");
        } catch (Exception e) {
            HHWebUtil.writeErrorJson(response, e.getMessage());
            LM.error(LM.Model.WEB.name(), e);
        }
    }

    public void del() {
        // The ids parameter must be present, because split runs before the try block; for example,
        // "3,7" becomes ["3","7"].
        String[] ids = request.getParameter("ids").split(",");
        List<List<String>> dels = new ArrayList<>();
        try {
            // Matches are collected first and removed afterwards. The inner break adds each row at
            // most once, so a request such as "3,3" or one with unknown ids does not raise the
            // reported count above the number of rows actually matched.
            for (List<String> row : DATA) {
                for (String id : ids) {
                    if (id.equals(row.get(0))) {
                        dels.add(row);
                        break;
                    }
                }
            }
            DATA.removeAll(dels);
            HHWebUtil.writeSucJson(response, "成功删除" + dels.size() + "条记录");
        } catch (Exception e) {
            e.printStackTrace();
            HHWebUtil.writeErrorJson(response, e.getMessage());
            LM.error(LM.Model.WEB.name(), e);
        }
    }

    /**
     * Builds the layout that every handler indexes into: entry 0 is the id, 1 the name, 2 the age,
     * and 3 is null for the operate column.
     */
    private static List<String> generateRow(String id, String name, String age) {
        List<String> row = new ArrayList<>();
        row.add(id);
        row.add(name);
        row.add(age);
        row.add(null);
        return row;
    }
}
