-- Tables of the built-in modules (MariaDB / MySQL), run at start by JtInitSqlFactory: one statement a line.
-- The select below is the guard line: once the tables exist it counts 1 and the rest is skipped.
select count(*) from information_schema.tables where table_schema=database() and table_name='JtDataDictType'
create table JtDataDictType (dataDictType varchar(100) not null primary key, dataDictName varchar(100) not null, createTime datetime)
create table JtDataDictTypeValue (id int not null primary key, dataDictType varchar(100) not null, dataDictKey varchar(100) not null, dataDictValue varchar(255) not null, parentId int, createTime datetime)
create table JtSequence (sequenceKey varchar(100) not null primary key, sequenceNumber bigint not null)
create table JtWeixinUserInfo (id int not null auto_increment primary key, subscribe int, openid varchar(100), nickname varchar(1000), sex int, language varchar(50), city varchar(100), province varchar(100), country varchar(100), headimgurl varchar(500), subscribe_time bigint, unionid varchar(100), remark varchar(255), groupid int, createTime datetime)
create table JtWeixinPublicPlatformUser (id int not null auto_increment primary key, jtWeixinUserInfoId int, originalId varchar(100), appId varchar(100), unionid varchar(100), openid varchar(100), remark varchar(255), subscribe int, subscribe_time bigint, createTime datetime)
