insert into BM_HOST_INFO (id, host, hostAddr, addrSuffix, port, serviceType, description) values (50000, 'DEVSTATION_LOCALHOST', 'localhost', 'BatchRunner', 1199, 2, 'batch runner on this machine')
insert into BM_COMMANDS (id, name, command_class_name, arguments) values (45000, 'startNmsWorkersCommand', 'com.fenberen.eBatchRunner.commands.JRubyBatchCommand', '[FENBEREN_HOME]/scripts/startNmsWorkers.rb')
insert into BM_JOB_GROUPS (id, name) values (44000, 'NMS')
