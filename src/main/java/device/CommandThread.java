/*
 * Runs device commands one at a time on a background thread. Any thread enqueues a command code
 * with optional data; run polls every 200 ms, dequeues only when not busy, marks itself busy and
 * calls the matching DeviceController method. Busy is cleared only by clearBusy or after
 * LOW_TIMEOUT, so one command is in flight at a time. quit stops intake and ends the loop.
 */
package device;

import es.elnofen.sdk.DeviceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class CommandThread extends Thread {
    /**
     * Codes understood by run; a code with no matching case is still dequeued and marks the thread
     * busy without any device call.
     */
    public static final int	COMMAND_SCALE_CALIBRATION 	= 0;	//秤标定
    public static final int	COMMAND_SCALE_RESET 		= 1;	//秤置零
    public static final int	COMMAND_SCALE_CLOCKSYNC 	= 2;	//秤同步时钟
    public static final int	COMMAND_SCALE_REBOOT 		= 3;	//秤重启
    public static final int	COMMAND_SCALE_POWER_OFF 	= 4;	//秤关机
    public static final int	COMMAND_SCALE_DFU 			= 5;	//秤升级
    public static final int	COMMAND_SCALE_FACTORY_MODE 	= 6;	//退出工厂模式
    public static final int	COMMAND_SCALE_RECORD_ERASE 	= 7;	//删除记录
    public static final int	COMMAND_SCALE_USER_ADD 		= 8;	//增加用户
    public static final int	COMMAND_SCALE_UNIT_SET 		= 9;	//设置秤单位
    public static final int	COMMAND_SCALE_DISPLAY_SET 	= 10;	//设置屏显内容
    public static final int	COMMAND_SCALE_POWER_OFF_TIME_SET 	= 12;	//设置自动关机时间
    public static final int	COMMAND_SCALE_POWER_ERROR_TIME_SET 	= 13;	//设置误差范围
    public static final int	COMMAND_SCALE_GET_RECORD 	= 14;	//获取历史记录

    /**
     * Milliseconds; a command in flight longer than this stops blocking the next one.
     */
    public static final int LOW_TIMEOUT 		= 60000; //60秒
    private DeviceController device;
    private boolean stopped;
    /**
     * Set when a command is dispatched; while true, queued commands wait.
     */
    private boolean busy = false;
    /**
     * Dispatch time of the current command, compared against LOW_TIMEOUT.
     */
    private long lastStartTime = 0;
    private static final String TAG = CommandThread.class.getSimpleName();
    /**
     * Unbounded, so add never blocks the sender.
     */
    private volatile LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<Command>();

    public CommandThread(DeviceController device) {
        this.device = device;
        stopped = false;
    }

    /**
     * The payload is a boxed 0, which the dispatcher ignores; after quit the command is dropped.
     */
    public void sendCommand(int type){
        if(!stopped){
            Command cmd = new Command(type,0);
            queue.add(cmd);
        }
    }

    public void sendCommandWithData(int type, Object data){
        if(!stopped){
            Command cmd = new Command(type, data);
            queue.add(cmd);
        }
    }

    /**
     * The loop sees the flag within about 200 ms; commands still queued are never run.
     */
    public void quit(){
        stopped = true;
    }

    /**
     * Lets the next queued command go out on the next poll instead of after the timeout.
     */
    public void clearBusy(){
        busy = false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run(){
        while(!stopped){
            try{
                // Only this thread removes items, so a nonempty queue means take returns at once.
                if(queue.size()>0 && !stopped){
                    if(!busy&&!stopped){
                        Command cmd = queue.take();
                        busy = true;
                        lastStartTime = System.currentTimeMillis();

                        switch(cmd.type){
                            case COMMAND_SCALE_CALIBRATION://秤标定
                                device.calibrate();
                                break;
                            case COMMAND_SCALE_RESET://秤置零
                                device.resetZero();
                                break;

                            case COMMAND_SCALE_CLOCKSYNC://秤同步时钟
                                // Needs a map with "hour" and "minute"; a command missing either
                                // key is skipped.
                                if(cmd.data != null && cmd.data instanceof java.util.HashMap){
                                    Integer hour = (Integer) ((HashMap<String, Integer>)cmd.data).get("hour");
                                    Integer min = (Integer) ((HashMap<String, Integer>)cmd.data).get("minute");
                                    if(hour != null && min != null){
                                        device.syncClock(hour, min);
                                    }
                                }
                                break;
                            case COMMAND_SCALE_REBOOT://秤重启
                                device.reboot();
                                break;

                            case COMMAND_SCALE_POWER_OFF://秤关机
                                device.powerOff();
                                break;

                            case COMMAND_SCALE_DFU://秤升级
                                device.startDfu();
                                break;

                            case COMMAND_SCALE_FACTORY_MODE://退出工厂模式
                                device.exitFactoryMode();
                                break;

                            case COMMAND_SCALE_RECORD_ERASE://删除记录
                                device.eraseRecords();
                                break;

                            case COMMAND_SCALE_USER_ADD://增加用户
                                // Only an ArrayList payload is used; other List types are ignored.
                                if(cmd.data != null && cmd.data instanceof ArrayList){
                                    device.addUsers((ArrayList<Object>) cmd.data);
                                }
                                break;

                            case COMMAND_SCALE_UNIT_SET://设置秤单位
                                device.setUnit();
                                break;

                            case COMMAND_SCALE_POWER_OFF_TIME_SET://设置自动关机时间
                                // A payload of another type, such as Long, is silently ignored.
                                if(cmd.data != null && cmd.data instanceof Integer){
                                    device.setPowerOffTime((Integer)cmd.data);
                                }
                                break;

                            case COMMAND_SCALE_POWER_ERROR_TIME_SET://设置误差范围
                                if(cmd.data != null && cmd.data instanceof Integer){
                                    device.setErrorRange((Integer)cmd.data);
                                }
                                break;

                            case COMMAND_SCALE_GET_RECORD:
                                device.getRecords();
                                break;

                            case COMMAND_SCALE_DISPLAY_SET://设置屏显内容
                                device.setDisplay();
                                break;

                        }
                    }else{
                        //发送时长超过一分钟不处理此任务，直接发送下一条数据
                        if(System.currentTimeMillis()-lastStartTime > LOW_TIMEOUT){
                            busy = false;
                        }
                        Thread.sleep(200);
                    }
                }else{
                    Thread.sleep(200);
                }
            }catch(InterruptedException ie){
                ie.printStackTrace();
            }
        }
    }

    /**
     * Pairs a command code with its payload, which may be null.
     */
    protected class Command{
        public int type;
        public Object data;

        public Command(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
