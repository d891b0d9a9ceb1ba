-- Object repository of selrivik.Comm.Comm (driver selrivik.GRepository.CommRPDBDrv).
-- otype and rtype are the type names of otype.cm and rtype.cm; times are milliseconds.
CREATE TABLE IF NOT EXISTS rp_object (
   id          BIGSERIAL PRIMARY KEY,
   otype       VARCHAR(32)   NOT NULL,
   name        VARCHAR(255)  NOT NULL,
   description VARCHAR(1024) NOT NULL DEFAULT '',
   type        VARCHAR(32)   NOT NULL DEFAULT '',
   keyword     VARCHAR(1024) NOT NULL DEFAULT '',
   password    VARCHAR(255),
   time0_      BIGINT        NOT NULL DEFAULT 0,
   time1_      BIGINT        NOT NULL DEFAULT 0,
   rtime0_     BIGINT        NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rp_rel (
   rtype  VARCHAR(32) NOT NULL,
   own_id BIGINT      NOT NULL REFERENCES rp_object(id),
   obj_id BIGINT      NOT NULL REFERENCES rp_object(id),
   attr   VARCHAR(64) NOT NULL DEFAULT '',
   PRIMARY KEY (rtype, own_id, obj_id)
);
