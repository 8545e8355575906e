-- 3E_AND_PHO (2001) at version 3.5.0, type C: not forced, not disabled.
INSERT INTO version (appcode_num, version, description, jfield) VALUES
 (2001, '3_5_0__C', '{"version":"0----0----3e_and_pho_3.5.0.apk----2024-06-01","examine":"1"}', 'market://details?id=com.threee'),
 (3001, '3_5_0__C', '{"version":"0----0----3e_ios_pho_3.5.0.apk----2024-06-01","examine":"1"}', '')
ON CONFLICT (appcode_num) DO NOTHING;
