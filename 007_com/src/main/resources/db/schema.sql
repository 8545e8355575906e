-- Tables the 3E API reads at start and through the access portal (PostgreSQL).
-- version: one row per app code number; description holds the version JSON the portal checks.
CREATE TABLE IF NOT EXISTS version (
    appcode_num integer PRIMARY KEY,
    version     varchar(64) NOT NULL,
    description text        NOT NULL,
    jfield      varchar(255)
);
