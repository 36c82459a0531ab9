<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html>
<head>${head}</head>
<body>
<div class="container-fluid"><div class="row">
<div class="col-2">${sideMenu}</div>
<div class="col-10">${html}
<div class="card mt-4">
<div class="card-header"><strong>bootstrap-table演示</strong></div>
<div class="card-body">
<table data-toggle="table" data-url="?__hh=tabJsonData" data-id-field="id" data-pagination="true" data-page-size="10"
	data-search="true" data-show-search-clear-button="true" data-show-columns="true" data-show-refresh="true"
	data-show-toggle="true" data-show-fullscreen="true" data-click-to-select="true">
<thead><tr>
<th data-field="state" data-checkbox="true"></th>
<th data-field="id" data-sortable="true">编码</th>
<th data-field="name" data-sortable="true">用户名</th>
<th data-field="age" data-sortable="true">年龄</th>
</tr></thead>
</table>
</div>
</div>
</div>
</div></div>
</body>
</html>
