-- Tables the 3E API reads at start and through the access portal (PostgreSQL).
-- version: one row per app code number; description holds the version JSON the portal checks.
CREATE TABLE IF NOT EXISTS version (
    appcode_num integer PRIMARY KEY,
    version     varchar(64) NOT NULL,
    description text        NOT NULL,
    jfield      varchar(255)
);

-- v_baseuser: the 3E user view (students and teachers) the portal's user lookups read.
CREATE TABLE IF NOT EXISTS v_baseuser (
    studentid     bigint PRIMARY KEY,
    recognizecode varchar(64) UNIQUE,
    password      varchar(64),
    truename      varchar(64),
    nickname      varchar(64),
    avatar        varchar(255),
    cellphone     varchar(32),
    areaid        integer,
    schoolid      bigint,
    usertype      varchar(8),
    source        varchar(16),
    status        integer,
    gender        integer, email varchar(255), telephone varchar(32),
    lastsignin    timestamp
);

-- userownlesson: course books a user owns.
CREATE TABLE IF NOT EXISTS userownlesson (
    uid       bigint  NOT NULL,
    goodsid   integer NOT NULL,
    areaid    integer,
    status    integer,
    starttime timestamp,
    endtime   timestamp
);

CREATE TABLE IF NOT EXISTS orderinfo (
    orderinfoid integer PRIMARY KEY,
    uid         bigint,
    ispayed     integer DEFAULT 0,
    isdeleted   integer DEFAULT 0,
    payway      integer,
    description varchar(255),
    amount      integer,
    gains       double precision,
    fees        double precision,
    created     timestamp,
    paytime     timestamp,
    areaid      integer,
    paynumber   varchar(64),
    channel     integer,
    orderno     varchar(64)
);

CREATE TABLE IF NOT EXISTS orderowngoods (
    orderowngoodsid bigint PRIMARY KEY,
    orderinfoid     integer,
    goodsid         integer,
    amount          integer,
    price           integer,
    areaid          integer,
    years           integer,
    starttime       timestamp,
    endtime         timestamp
);
