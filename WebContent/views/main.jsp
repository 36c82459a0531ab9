<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html>
<head>
${empty html ? '<meta charset="utf-8"><title>' += __product += '</title><link rel="stylesheet" href="' += __path += '/wlib/bootstrap/bootstrap.min.css"><link rel="stylesheet" href="' += __path += '/wlib/fontawesome/all.min.css"><script src="' += __path += '/wlib/jquery/jquery-3.3.1.min.js"></script><script src="' += __path += '/wlib/popper/popper.min.js"></script><script src="' += __path += '/wlib/bootstrap/bootstrap.min.js"></script><script src="' += __path += '/wlib/jquery/form/jquery.form.js"></script>' : html.header}
${!empty html and html.header.contains('/wlib/hh/hh_web.css') ? '' : '<link rel="stylesheet" href="' += __path += '/wlib/hh/hh_web.css">'}
${!empty html and html.header.contains('/wlib/hh/hh_web.js') ? '' : '<script src="' += __path += '/wlib/hh/hh_web.js"></script>'}
</head>
<body>
<nav class="navbar navbar-expand navbar-dark bg-dark">
<a class="navbar-brand" href="${__path}/">${__product}</a>
<ul class="navbar-nav ml-auto">
<li class="nav-item"><span class="navbar-text mr-3"><i class="fa fa-user"></i> ${sessionScope.USER_VAR.name}</span></li>
${empty sessionScope.USER_VAR.roleSet ? '' : sessionScope.USER_VAR.roleSet.stream().map(r -> '<li class="nav-item"><a class="nav-link' += (r == sessionScope.USER_VAR.defaultRole ? ' active' : '') += '" href="' += __path += '/changeRole?changeRole=' += r += '">' += (empty __roles[r] ? r : __roles[r]) += '</a></li>').reduce('', (a, b) -> a += b)}
<li class="nav-item"><a class="nav-link" href="#" onclick="openMenuModal('${__path}/switch?__hh=showSwitchView','切换默认视图');return false;">切换默认视图</a></li>
<li class="nav-item"><a class="nav-link" href="#" onclick="openMenuModal('${__path}/user_self?__hh=showUserSelftUpdateUserPass&id=${sessionScope.USER_VAR.id}','修改密码');return false;">修改密码</a></li>
<li class="nav-item"><a class="nav-link" href="${__path}/login?__hh=logout">退出</a></li>
</ul>
</nav>
<div class="modal fade" id="__menu_modal_id" tabindex="-1" role="dialog"><div class="modal-dialog modal-dialog-centered"><div class="modal-content">
<div class="modal-header"><h5 class="modal-title" id="__menu_modal_title_id"></h5><button type="button" class="close" data-dismiss="modal" aria-label="Close"><span aria-hidden="true">&times;</span></button></div>
<div class="modal-body" id="__menu_modal_body_id"></div>
</div></div></div>
<div class="alert alert-info" id="__menu_msg_id"></div>
<div class="container-fluid"><div class="row flex-nowrap hh-main">
<div class="col-auto px-0 d-flex">${empty sideMenu ? '' : sideMenu.html}</div>
<div class="col py-3">${empty html ? '' : html.body}</div>
</div></div>
</body>
</html>
