create table usr (
	id serial primary key,
	name text,
	pass text,
	role text,
	roles text,
	pid int
);
create table log (
	id serial primary key,
	type text,
	usr text,
	info text,
	date timestamp
);
create table attach (
	id serial primary key,
	name text,
	file_id int,
	pos bigint,
	len bigint
);
create table wbook (
	id serial primary key,
	pid int,
	booktype int,
	name text,
	txt text
);
insert into usr (id, name, pass, role, roles, pid) values (0, 'admin', '21232f297a57a5a743894a0e4a801fc3', 'ADMIN', 'ADMIN,USR_MGR,USR_SELF', -1);
